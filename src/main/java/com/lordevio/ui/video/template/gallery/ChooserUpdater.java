/*
 * Pushes a list of selected media into the bottom sheet's chosen-items adapter.
 * SelectionChangeListener creates one on each selection change and passes it to ifInflated, and
 * invoke forwards the sheet to refreshChooser.
 */
package com.lordevio.ui.video.template.gallery;

import android.view.View;

import com.lordevio.ui.common.widget.bottom.LazyBottomSheetView;
import com.lordevio.ui.gallery.model.MediaItem;
import com.lordevio.ui.gallery.widget.GalleryChooseRecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import editor.video.motion.fast.slow.R;

final class ChooserUpdater extends Lambda implements Function1 {
    final VideoTemplatePhotoGalleryFragment fragment;
    /**
     * This list is read from the selection at the moment of the change, and the adapter receives
     * exactly this list.
     */
    final List<MediaItem> selectedItems;

    ChooserUpdater(VideoTemplatePhotoGalleryFragment fragment, List<MediaItem> selectedItems) {
        super(1);
        this.fragment = fragment;
        this.selectedItems = selectedItems;
    }

    @Override
    public Object invoke(Object p1) {
        refreshChooser((LazyBottomSheetView) p1);
        return Unit.INSTANCE;
    }

    /**
     * The strip is found through the fragment's root view, and the sheet argument is used only for
     * its null check.
     */
    public final void refreshChooser(LazyBottomSheetView it) {
        Intrinsics.checkNotNullParameter(it, "it");
        View view = this.fragment.getView();
        ((GalleryChooseRecyclerView) (view == null ? null : view.findViewById(R.id.chooseList))).getChooseAdapter().setItems(this.selectedItems);
    }
}
