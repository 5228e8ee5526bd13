/*
 * Removes the given media item from the shared MediaSelection. BottomSheetInitializer installs it
 * as the chosen-items adapter's item-removed callback, so deleting an entry from the strip takes
 * it out of the selection the gallery grid is bound to.
 */
package com.lordevio.ui.video.template.gallery;

import selection.MediaSelection;

import com.lordevio.ui.gallery.model.MediaItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ItemSelectListener extends Lambda implements Function1 {
    final MediaSelection<MediaItem> selectManager;

    ItemSelectListener(MediaSelection<MediaItem> selectManager) {
        super(1);
        this.selectManager = selectManager;
    }

    @Override
    public Object invoke(Object p1) {
        onItemSelected((MediaItem) p1);
        return Unit.INSTANCE;
    }

    public final void onItemSelected(MediaItem it) {
        Intrinsics.checkNotNullParameter(it, "it");
        this.selectManager.remove(it);
    }
}
