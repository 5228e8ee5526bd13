/*
 * One click listener shared by three buttons of CompletedFragment, which chooses what to do by the
 * index it was built with. Index 0 and index 1 both open a new video but log different tracker
 * events. Index 2 logs a save event and shows a hint naming the folder that holds the result file.
 * target must be a CompletedFragment, because every branch casts it to one.
 */
package com.lordevio.ui.result;

import android.view.View;

import com.my.tracker.MyTracker;

import editor.video.motion.fast.slow.R;

import kotlin.text.StringsKt;

import tools.common.app.logging.ProcessingLogger;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Only 0, 1 and 2 are handled; any other value makes onClick throw.
     */
    public final int index;
    public final Object target;

    public ActionClickListener(int i, Object obj) {
        this.index = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.index;
        if (i != 0) {
            if (i == 1) {
                MyTracker.trackEvent("share close button");
                CompletedFragment.openNewVideo((CompletedFragment) this.target);
                return;
            } else if (i == 2) {
                MyTracker.trackEvent("save to gallery");
                // getResultUri throws when the project has no result uri at all. A uri that has no
                // path leads to the generic saved hint below.
                String path = CompletedFragment.getResultUri((CompletedFragment) this.target).getPath();
                if (path != null) {
                    CompletedFragment fragment = (CompletedFragment) this.target;
                    String hint = ((CompletedFragment) this.target).getString(R.string.action_hint_saved_in);
                    // For example, "/storage/emulated/0/Movies/lordevio/a.mp4" is cut before
                    // "/lordevio" and stripped of the prefix, so "Movies" is shown under the hint.
                    ProcessingLogger logger = ProcessingLogger.instance;
                    // Shows the folder above "/lordevio" without the primary storage prefix
                    com.applovin.sdk.a.P(fragment, hint + "\n" + StringsKt.replace(StringsKt.split(path, new String[]{"/lordevio"}, false, 0).get(0), "/storage/emulated/0/", "", false));
                } else {
                    // Used when the result uri has no path, so no folder can be named.
                    com.applovin.sdk.a.O((CompletedFragment) this.target, R.string.action_hint_saved);
                }
                return;
            } else {
                // throw null raises a NullPointerException for an index other than 0, 1 or 2.
                throw null;
            }
        } else {
            MyTracker.trackEvent("new video");
            CompletedFragment.openNewVideo((CompletedFragment) this.target);
        }
    }
}
