/*
 * Replaces the whole contents of the shared MediaSelection with a list reported by the
 * chosen-items adapter. BottomSheetInitializer registers it as the adapter's items-changed
 * callback, so the selection takes the adapter's list as given, including its order.
 */
package com.lordevio.ui.video.template.gallery;

import selection.MediaSelection;

import com.lordevio.ui.gallery.model.MediaItem;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ListChangeListener extends Lambda implements Function1 {
    final MediaSelection<MediaItem> selectManager;

    ListChangeListener(MediaSelection<MediaItem> selectManager) {
        super(1);
        this.selectManager = selectManager;
    }

    @Override
    public Object invoke(Object p1) {
        onListChanged((List) p1);
        return Unit.INSTANCE;
    }

    public final void onListChanged(List<MediaItem> it) {
        Intrinsics.checkNotNullParameter(it, "it");
        this.selectManager.setSelected(it);
    }
}
