/*
 * Reacts to each change in the MediaSelection by updating the bottom sheet and the hint text. The
 * fragment registers it with setOnSelectionChanged. The item and flag passed in are not used,
 * because the listener rereads the count and the selected list from the selection itself. It hides
 * the sheet when nothing is selected and shows it otherwise, then asks the sheet to refresh the
 * chosen strip through ifInflated, and finally rewrites the hint.
 */
package com.lordevio.ui.video.template.gallery;

import selection.MediaSelection;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.lordevio.ui.common.widget.bottom.LazyBottomSheetView;
import com.lordevio.ui.gallery.model.MediaItem;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import editor.video.motion.fast.slow.R;

final class SelectionChangeListener extends Lambda implements Function2 {
    final VideoTemplatePhotoGalleryFragment fragment;
    final MediaSelection<MediaItem> selectManager;

    SelectionChangeListener(MediaSelection<MediaItem> selectManager, VideoTemplatePhotoGalleryFragment fragment) {
        super(2);
        this.selectManager = selectManager;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        onSelectionChanged((MediaItem) p1, ((Boolean) p2).booleanValue());
        return Unit.INSTANCE;
    }

    public final void onSelectionChanged(MediaItem item, boolean selected) {
        // Only the item is null-checked; the boolean flag plays no part in the update.
        Intrinsics.checkNotNullParameter(item, "$noName_0");
        int count = this.selectManager.getCount();
        List<MediaItem> selectedItems = this.selectManager.getSelected();
        // A count of zero hides the sheet, and any positive count shows it.
        if (count < 1) {
            View view = this.fragment.getView();
            ((LazyBottomSheetView) (view == null ? null : view.findViewById(R.id.bottomSheet))).hide();
        } else {
            View view2 = this.fragment.getView();
            ((LazyBottomSheetView) (view2 == null ? null : view2.findViewById(R.id.bottomSheet))).show();
        }
        // The strip update is wrapped in ChooserUpdater and handed to ifInflated, together with
        // the list read above.
        View view3 = this.fragment.getView();
        ((LazyBottomSheetView) (view3 == null ? null : view3.findViewById(R.id.bottomSheet))).ifInflated(new ChooserUpdater(this.fragment, selectedItems));

        View view4 = this.fragment.getView();
        ((AppCompatTextView) (view4 == null ? null : view4.findViewById(R.id.selectionHint))).setText(VideoTemplatePhotoGalleryFragment.getSelectionText(this.fragment));
    }
}
