/*
 * Finishes the export flow once the premium check in CollageFragment lets it continue. It reads
 * the preview's current background, reports it to the tracker, and then asks the router to open
 * the export screen with a project built from the preview. The background is reported even when no
 * router exists, but export needs a router.
 */
package com.lordevio.ui.collage;

import android.view.View;

import com.lordevio.ui.base.analytics.Tracker;
import com.lordevio.ui.collage.widget.preview.CollageBackground;
import com.lordevio.ui.collage.widget.preview.CollageView;

import editor.video.motion.fast.slow.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import router.Router;

final class SaveCollageBackgroundAction extends Lambda implements Function0
{
    final CollageFragment fragment;

    SaveCollageBackgroundAction(CollageFragment collageFragment) {
        super(0);
        this.fragment = collageFragment;
    }

    /**
     * Reads the fragment's view when the action runs, so it uses the background and collage
     * content as they are at that moment.
     */
    public final void execute() {
        View root = this.fragment.getView();
        CollageBackground collageBackground = ((CollageView) (root == null ? null : root.findViewById(R.id.collage))).getCollageBackground();
        Tracker.INSTANCE.trackBackground(collageBackground);
        Router router = this.fragment.getRouter();
        if (router != null) {
            CollageFragment collageFragment = this.fragment;
            View root2 = collageFragment.getView();
            // toProject is called only when a router exists, so the project is built just for
            // export.
            router.openExport(collageFragment, ((CollageView) (root2 == null ? null : root2.findViewById(R.id.collage))).toProject());
        }
    }

    @Override
    public Object invoke() {
        execute();
        return Unit.INSTANCE;
    }
}
