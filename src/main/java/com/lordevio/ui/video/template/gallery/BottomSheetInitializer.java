/*
 * Wires the bottom sheet's controls once the sheet has been inflated: the done button, the
 * chosen-items strip and the hint text. The fragment hands an instance to
 * LazyBottomSheetView.setOnInflated, and invoke forwards the sheet to setupBottomSheet. The done
 * button compares the current selection count with the counts the template accepts. It then either
 * passes the selection to the fragment or shows a toast saying how many items are still needed.
 * Removals and list changes in the chosen-items adapter are written back into the shared
 * MediaSelection through ItemSelectListener and ListChangeListener.
 */
package com.lordevio.ui.video.template.gallery;

import selection.MediaSelection;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.lordevio.ui.common.widget.bottom.LazyBottomSheetView;
import com.lordevio.ui.common.widget.toolbar.CircleActionButton;
import com.lordevio.ui.gallery.model.MediaItem;
import com.lordevio.ui.gallery.widget.GalleryChooseRecyclerView;
import com.lordevio.ui.video.template.domain.ProcessingMode;
import com.lordevio.ui.video.template.domain.SelectVariant;
import com.lordevio.ui.video.template.domain.VideoTemplate;
import com.lordevio.ui.video.template.domain.VideoTemplateProcessingData;

import editor.video.motion.fast.slow.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;


import toast.Toasts;

/**
 * Single-argument callback holding the fragment, the selection and the template data that the
 * fragment created in initGallery, so both sides work on the same selection object.
 */
final class BottomSheetInitializer extends Lambda implements Function1 {
    final VideoTemplatePhotoGalleryFragment fragment;
    final VideoTemplateProcessingData data;
    final MediaSelection<MediaItem> selectManager;

    BottomSheetInitializer(VideoTemplatePhotoGalleryFragment fragment, MediaSelection<MediaItem> selectManager, VideoTemplateProcessingData data) {
        // Arity 1 matches Function1, whose only argument is the inflated sheet view.
        super(1);
        this.fragment = fragment;
        this.selectManager = selectManager;
        this.data = data;
    }

    @Override
    public Object invoke(Object p1) {
        // The argument must be a LazyBottomSheetView, or the cast fails.
        setupBottomSheet((LazyBottomSheetView) p1);
        return Unit.INSTANCE;
    }

    /**
     * Each control is looked up from the fragment's root view rather than from the sheet argument,
     * so the fragment's view has to exist when the sheet inflates.
     */
    public final void setupBottomSheet(LazyBottomSheetView it) {
        Intrinsics.checkNotNullParameter(it, "it");
        View view = this.fragment.getView();
        // The fields are copied into locals so the click lambda captures these three references
        // directly.
        final MediaSelection<MediaItem> selectManager = this.selectManager;
        final VideoTemplateProcessingData data = this.data;
        final VideoTemplatePhotoGalleryFragment fragment = this.fragment;
        ((CircleActionButton) (view == null ? null : view.findViewById(R.id.doneButton))).setOnClickListener(v -> handleConfirm(selectManager, data, fragment, v));
        // Deleting an entry from the chosen strip removes that item from the shared selection.
        View view2 = this.fragment.getView();
        ((GalleryChooseRecyclerView) (view2 == null ? null : view2.findViewById(R.id.chooseList))).getChooseAdapter().setOnItemRemoved(new ItemSelectListener(this.selectManager));
        // When the strip reports a new item list, the selection is replaced with that list as
        // given, order included.
        View view3 = this.fragment.getView();
        ((GalleryChooseRecyclerView) (view3 == null ? null : view3.findViewById(R.id.chooseList))).getChooseAdapter().setOnItemsChanged(new ListChangeListener(this.selectManager));
        // The hint is set here as soon as the sheet appears, and SelectionChangeListener rewrites
        // it on each later change.
        View view4 = this.fragment.getView();
        ((AppCompatTextView) (view4 == null ? null : view4.findViewById(R.id.selectionHint))).setText(VideoTemplatePhotoGalleryFragment.getSelectionText(this.fragment));
    }

    /**
     * Confirms the selection when its size is allowed by the template, otherwise shows how many items are still needed
     */
    private static final void handleConfirm(MediaSelection selectManager, VideoTemplateProcessingData data, VideoTemplatePhotoGalleryFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(selectManager, "$selectManager");
        Intrinsics.checkNotNullParameter(data, "$data");
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Only the size of this list is checked against the accepted counts, and the same list is
        // what gets confirmed.
        List selected = selectManager.getSelected();
        int selectionCount = selected.size();
        VideoTemplate template = data.getVideoTemplate();
        List acceptableCounts;
        // In variant mode each SelectVariant contributes one accepted count: with variants of 3
        // and 5, selecting 3 or 5 items confirms, and any other count is rejected.
        if (template.getSelectType().getSelectType() == ProcessingMode.ByVariantsList) {
            Iterable variants = template.getSelectType().getVariants();
            acceptableCounts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(variants, 10));
            for (SelectVariant variant : (Iterable<SelectVariant>) variants) {
                acceptableCounts.add(variant.getCount());
            }
        } else {
            // Otherwise exactly one count is accepted, the number of template items.
            acceptableCounts = CollectionsKt.listOf(template.getItems().size());
        }
        // Membership is tested with contains, so the order of the variants does not affect whether
        // a count is accepted.
        if (acceptableCounts.contains(selectionCount)) {
            VideoTemplatePhotoGalleryFragment.confirmSelection(fragment, selected);
        } else {
            String countText;
            // A single accepted count is shown as the total required, not as a difference: with 4
            // required and 1 selected, the message carries 4.
            if (acceptableCounts.size() == 1) {
                countText = String.valueOf(((Number) CollectionsKt.first(acceptableCounts)).intValue());
            } else {
                // With several counts, each one is shown as count minus selection, joined by the
                // localized word for "or": counts 3 and 5 with 1 selected give 2 and 4.
                Collection remaining = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(acceptableCounts, 10));
                Iterator iterator = acceptableCounts.iterator();
                while (iterator.hasNext()) {
                    remaining.add(((Number) iterator.next()).intValue() - selectionCount);
                }
                String separator = " " + fragment.getString(R.string.video_template_select_or) + " ";
                countText = CollectionsKt.joinToString$default(remaining, separator, null, null, 0, null, null, 62, null);
            }
            fragment.getResources().getString(R.string.video_template_gallery_items_left, countText);
            String message = fragment.getResources().getString(R.string.video_template_gallery_items_left, countText);
            Intrinsics.checkNotNullExpressionValue(message, "resources.getString(\n   …                        )");
            Toasts.show(fragment, message);
        }
    }
}
