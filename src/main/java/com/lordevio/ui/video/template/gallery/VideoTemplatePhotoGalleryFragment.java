/*
 * Photo picker screen for a video template: shows a grid of device images, tracks the picked ones
 * in a MediaSelection, and passes the picks on to template processing. Once views are ready, it
 * sets up the grid and asks for storage permission. Only in that permission callback does it
 * create the selection, wire the bottom sheet and selection callbacks, bind the grid and restore
 * the saved scroll position. The selection limit and the hint text come from the project's
 * template data, so getProject and its template data must be non-null. Confirmation stores the
 * photos and opens the project for VideoTemplates processing through the ad loader.
 */
package com.lordevio.ui.video.template.gallery;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordevio.ui.common.widget.bottom.LazyBottomSheetView;
import com.lordevio.ui.common.widget.toolbar.LazyToolbar;
import com.lordevio.ui.gallery.model.MediaItem;
import com.lordevio.ui.gallery.model.MediaType;
import com.lordevio.ui.gallery.widget.GalleryRecyclerView;
import com.lordevio.ui.main.MainBaseFragment;
import com.lordevio.ui.router.Project;
import com.lordevio.ui.video.template.domain.ProcessingMode;
import com.lordevio.ui.video.template.domain.SelectVariant;
import com.lordevio.ui.video.template.domain.VideoTemplateProcessingData;

import editor.video.motion.fast.slow.R;

import screen.ScreenLayout;

import screen.ScreenAnnotation;

import ads.AdLoader;

import selection.MediaSelection;

import permission.PermissionRequester;

import permission.PermissionType;

import decoration.GridSpacingDecoration;

import units.Dimensions;


import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Views such as gallery, bottomSheet, toolbar, doneButton, chooseList and selectionHint are found
 * by id under the root view of this layout.
 */
@ScreenLayout(layout = R.layout.fragmet_video_template_photo)
@ScreenAnnotation
public final class VideoTemplatePhotoGalleryFragment extends MainBaseFragment {

    /**
     * Stays null until initGallery runs in the permission callback; buildSelectionText asserts it
     * is non-null, so the hint can only be built after that.
     */
    private MediaSelection<MediaItem> selectManager;

    private final String screenName = "gallery photo";

    /**
     * Static bridges that let the helper callback classes in this package reach the private
     * instance methods.
     */
    public static final String getSelectionText(VideoTemplatePhotoGalleryFragment fragment) {
        return fragment.buildSelectionText();
    }

    public static final void confirmSelection(VideoTemplatePhotoGalleryFragment fragment, List list) {
        fragment.applySelection(list);
    }

    public static final void initGalleryWithState(VideoTemplatePhotoGalleryFragment fragment, Bundle bundle) {
        fragment.initGallery(bundle);
    }

    @Override
    public String getScreenName() {
        return screenName;
    }

    @Override
    public void onSaveState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveState(outState);
        // Only the grid layout manager's scroll state is saved, under "state_scroll", the key
        // initGallery reads back. Nothing is written when the grid or its manager is absent, and
        // the selection itself is not saved.
        Parcelable superState = null;
        View view = getView();
        RecyclerView recyclerView = (GalleryRecyclerView) (view == null ? null : view.findViewById(R.id.gallery));
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                superState = layoutManager.onSaveInstanceState();
            }
        }
        if (superState != null) {
            outState.putParcelable("state_scroll", superState);
        }
    }

    @Override
    public void onViewsReady(Bundle savedInstanceState) {
        super.onViewsReady(savedInstanceState);
        // Grid setup, and with it the permission request, waits until the base class reports that
        // the views are ready.
        setupGridLayout(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        View rootView = getView();
        ((LazyToolbar) (rootView == null ? null : rootView.findViewById(R.id.toolbar))).setup(requireActivity(), (ViewGroup) getView().findViewById(R.id.gallery));
    }

    /**
     * Building selections text
     */

    private final String buildSelectionText() {
        Project project = getProject();
        Intrinsics.checkNotNull(project);
        VideoTemplateProcessingData data = project.getTemplateData();
        Intrinsics.checkNotNull(data);
        // Variant mode reads get(0) as the first count and get(1) as the next, so the variants are
        // taken in list order and at least one entry is read, two on the last branches.
        if (data.getTemplate().getSelectType().getSelectType() == ProcessingMode.ByVariantsList) {
            Iterable<SelectVariant> variants = data.getTemplate().getSelectType().getVariants();
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(variants, 10));
            for (SelectVariant selectVariant : variants) {
                arrayList.add(selectVariant.getCount());
            }
            MediaSelection<MediaItem> mediaSelection = selectManager;
            Intrinsics.checkNotNull(mediaSelection);
            int i = mediaSelection.getCount();
            // Below the first count, every variant's remaining number is listed: counts 3 and 5
            // with 1 selected give 2 and 4, joined by the localized "or".
            if (i < ((Number) arrayList.get(0)).intValue()) {
                List<Number> list = arrayList;
                ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                for (Number number : list) {
                    arrayList2.add(Integer.valueOf(number.intValue() - i));
                }
                String text = getString(R.string.video_template_gallery_items_left, CollectionsKt.joinToString$default(arrayList2, " " + getString(R.string.video_template_select_or) + " ", null, null, 0, null, null, 62, null));
                Intrinsics.checkNotNullExpressionValue(text, "getString(\n             …      )\n                )");
                return text;
            } else if (i == ((Number) arrayList.get(0)).intValue()) {
                String text2 = getString(R.string.video_template_gallery_press_done_or_select_more, String.valueOf(((Number) arrayList.get(1)).intValue() - i));
                Intrinsics.checkNotNullExpressionValue(text2, "getString(\n             …tring()\n                )");
                return text2;
            } else {
                // Above the first count, only the distance to the second count is shown: counts 3
                // and 5 with 4 selected show 1.
                String text3 = getString(R.string.video_template_gallery_items_left, String.valueOf(((Number) arrayList.get(1)).intValue() - i));
                Intrinsics.checkNotNullExpressionValue(text3, "getString(\n             ….toString()\n            )");
                return text3;
            }
        } else {
            // Here the target is the slide count: with 6 slides and 4 selected the hint says 2 are
            // left, and with 6 selected it asks the user to press done.
            int size = data.getTemplate().getSlides().size();
            MediaSelection<MediaItem> mediaSelection2 = selectManager;
            Intrinsics.checkNotNull(mediaSelection2);
            int i2 = size - mediaSelection2.getCount();
            if (i2 == 0) {
                String doneText = getString(R.string.video_template_gallery_press_done);
                Intrinsics.checkNotNullExpressionValue(doneText, "getString(R.string.video…plate_gallery_press_done)");
                return doneText;
            }
            String string = getResources().getString(R.string.video_template_gallery_items_left, String.valueOf(i2));
            Intrinsics.checkNotNullExpressionValue(string, "resources.getString(\n   …left.toString()\n        )");
            return string;
        }
    }

    /**
     * On confirm selecting
     * Apply the selection to the template data and pass the project on
     */
    private final void applySelection(List<? extends MediaItem> photos) {
        Project project = getProject();
        Intrinsics.checkNotNull(project);
        VideoTemplateProcessingData data = project.getTemplateData();
        Intrinsics.checkNotNull(data);

// Unless the selection already matches the slide count, every photo is used twice
        List arrayList;
        // The check compares sizes only, so any list whose length equals the slide count is used
        // as is.
        if (photos.size() == data.getTemplate().getSlides().size()) {
            arrayList = photos;
        } else {
            // Duplication keeps the original order: photos A and B become A, A, B, B, so 3 picks
            // for a 6-slide template give 6 entries.
            arrayList = new ArrayList();
            for (MediaItem mediaItem : photos) {
                arrayList.add(mediaItem);
                arrayList.add(mediaItem);
            }
        }

// Apply
        data.setPhotos(arrayList);

// Pass project on for VideoTemplates processing
        AdLoader adLoader = getAdLoader();
        // Without an ad loader, the photos are still stored on the data, but no navigation
        // follows.
        if (adLoader != null) {
            Project updatedProject;
            // The project is read again after setPhotos and copied with its processing set to
            // VideoTemplates, leaving the other copy arguments at their defaults.
            updatedProject = getProject();
            Intrinsics.checkNotNull(updatedProject);
            adLoader.open(Project.copy$default(updatedProject, null, null, null, null, null, null, null, null, null, null, null, null, null, Project.Processing.VideoTemplates, null, false, null, 122879, null));
        }
    }

    /**
     * Prepare layout for gallery
     */
    private final void setupGridLayout(final Bundle savedInstanceState) {
        // The column count comes from an integer resource and is given to both the grid manager
        // and the spacing decoration, so the 2dp gaps match the columns.
        int integer = getResources().getInteger(R.integer.grid_gallery_count);
        View view = getView();
        ((GalleryRecyclerView) (view == null ? null : view.findViewById(R.id.gallery))).setLayoutManager(new GridLayoutManager(getContext(), integer));
        View view2 = getView();
        ((GalleryRecyclerView) (view2 == null ? null : view2.findViewById(R.id.gallery))).addItemDecoration(new GridSpacingDecoration(integer, Dimensions.dpToPx(2), 0, false, 4, null));

        // Zero-argument callback that runs initGallery with the same saved-state bundle that
        // setupGridLayout received.
        final class RestoreScrollAction extends Lambda implements Function0 {
            RestoreScrollAction() {
                super(0);
            }

            public final void run() {
                initGalleryWithState(VideoTemplatePhotoGalleryFragment.this, savedInstanceState);
            }

            @Override
            public Object invoke() {
                run();
                return Unit.INSTANCE;
            }
        }

        // initGallery runs from the callback given to the storage permission request, not
        // directly, so the selection and grid binding depend on that callback firing.
        PermissionRequester.request(this, PermissionType.Storage, new RestoreScrollAction());
    }

    /**
     * Prepare gallery, selecting manager and callbacks
     */
    private final void initGallery(Bundle savedInstanceState) {
        // A fresh selection is created on each call, replacing the field's previous one; its limit
        // is the template's maximum photo count.
        final MediaSelection<MediaItem> mediaSelection = new MediaSelection<>(MediaSelection.SelectionMode.Number);
        selectManager = mediaSelection;
        Project project = getProject();
        Intrinsics.checkNotNull(project);
        VideoTemplateProcessingData processingData = project.getTemplateData();
        Intrinsics.checkNotNull(processingData);
        mediaSelection.setLimit(processingData.getTemplate().getMaxPhotos());

        final VideoTemplateProcessingData data = processingData;
        final VideoTemplatePhotoGalleryFragment fragment = this;

        View view = getView();
        final LazyBottomSheetView lazyBottomSheetView = ((LazyBottomSheetView) (view == null ? null : view.findViewById(R.id.bottomSheet)));

        // The sheet initializer and the selection listener are attached before the grid is bound,
        // so picks made in the grid reach both from the start.
        lazyBottomSheetView.setOnInflated(new BottomSheetInitializer(fragment, mediaSelection, data));
        mediaSelection.setOnSelectionChanged(new SelectionChangeListener(mediaSelection, this));

        View view2 = getView();
        GalleryRecyclerView galleryRecyclerView = (GalleryRecyclerView) (view2 == null ? null : view2.findViewById(R.id.gallery));
        if (galleryRecyclerView != null) {
            galleryRecyclerView.bind(MediaType.Image, mediaSelection);
        }

        // Scroll state is restored after binding, from the key onSaveState writes; a missing
        // bundle, key, grid or layout manager leaves the grid at its start.
        Parcelable parcelable2 = null;
        if (savedInstanceState != null) {
            parcelable2 = savedInstanceState.getParcelable("state_scroll");
        }
        if (parcelable2 != null) {
            View view3 = getView();
            GalleryRecyclerView galleryRecyclerView2 = (GalleryRecyclerView) (view3 == null ? null : view3.findViewById(R.id.gallery));
            if (galleryRecyclerView2 != null) {
                RecyclerView.LayoutManager layoutManager = galleryRecyclerView2.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.onRestoreInstanceState(parcelable2);
                }
            }
        }
    }

    public static final class Companion {

        private Companion() {
        }
    }
}
