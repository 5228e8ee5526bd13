/*
 * Lets the user pick media items for a collage from a paged gallery once storage permission is
 * granted. When permission arrives, applyState builds a counted selection with a limit, restores
 * any saved selection, loop checkbox and tab, and attaches the pager adapter. Tab clicks and pager
 * swipes keep each other in step. The Next button shows only when enough items are chosen;
 * pressing it checks the count range, then either returns the items to a
 * CollageMoreGalleryActivity host or hands them, with the loop flag, to the ad loader.
 */
package com.lordevio.ui.collage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.lordevio.ui.base.analytics.Tracker;
import com.lordevio.ui.collage.widget.CollageTileCheckbox;
import com.lordevio.ui.collage.widget.state.CollageGalleryState;
import com.lordevio.ui.dialog.privacy.PrivacyDialog;
import com.lordevio.ui.dialog.rate.RateDialog;
import com.lordevio.ui.gallery.model.MediaItem;
import com.lordevio.ui.main.MainBaseFragment;
import com.google.android.material.button.MaterialButton;

import ads.AdLoader;

import an.q_2;

import config.FeatureFlags;

import editor.video.motion.fast.slow.R;

import extensions.ViewExtensions;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import permissions.PermissionRequester;
import permissions.PermissionType;

import picker.GalleryPagerAdapter;
import picker.MediaSelection;


import screen.ScreenAnnotation;
import screen.ScreenLayout;
import screen.ScreenTitle;

@ScreenAnnotation
@ScreenTitle(title = R.string.gallery_title)
@ScreenLayout(layout = R.layout.fragment_collage_gallery)
public final class CollageGalleryFragment extends MainBaseFragment implements PrivacyDialog.PrivacyListener {

    /**
     * Holds no members beyond its constructors; the static block creates one instance and discards
     * it.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        new Companion(null);
    }

    /**
     * Returned unchanged by getScreenName.
     */
    private final String screenName = "collage gallery";

    // Keeps the tab selector in sync when the pager is swiped
    private final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Both this callback and selectPage compare before setting, so a change made by one
            // side does not trigger a second, redundant move on the other.
            if (((SegmentedButtonGroup) findView(R.id.tabs)).getPosition() != position) {
                ((SegmentedButtonGroup) findView(R.id.tabs)).setPosition(position, true);
            }
        }
    };

    /**
     * Set only in onViewCreated when dialogs are enabled, exposed through the overridden
     * getStorageCallback, and cleared in onDestroyView.
     */
    private Function0<Unit> storageCallback;

    /**
     * Stays null until applyState runs after storage permission is granted, so onSaveInstanceState
     * saves nothing before then, and code that asserts non-null assumes applyState has already
     * run.
     */
    private MediaSelection<MediaItem> selector;

    // Looks up a view in the fragment's root; null while no view exists
    private View findView(int id) {
        View view = getView();
        return view == null ? null : view.findViewById(id);
    }

    /**
     * Does nothing unless the host activity is a CollageMoreGalleryActivity, so a plain host
     * silently drops the list.
     */
    private final void deliverSelection(List<MediaItem> selected) {
        FragmentActivity activity = getActivity();
        CollageMoreGalleryActivity galleryActivity = activity instanceof CollageMoreGalleryActivity ? (CollageMoreGalleryActivity) activity : null;
        if (galleryActivity == null) {
            return;
        }
        galleryActivity.returnMediaItems(selected);
    }

    /**
     * Must run after the view exists, because it looks up the checkbox, pager, tabs and Next
     * button through findView; maxSelect is the limit captured at call time and is reused by the
     * Next click handler.
     */
    private final void applyState(Bundle savedInstanceState, final int maxSelect) {
        CollageGalleryState collageGalleryState;
        if (savedInstanceState == null) {
            collageGalleryState = null;
        } else {
            collageGalleryState = (CollageGalleryState) savedInstanceState.getParcelable("state_gallery");
        }
        if (collageGalleryState == null) {
            collageGalleryState = new CollageGalleryState(null, false, 3, null);
        }
        // In Number mode with a limit: once the limit is hit, the user sees the limit error, and
        // every selection change re-evaluates the Next button from the current count.
        this.selector = new MediaSelection<>(MediaSelection.SelectionMode.Number);
        this.selector.setLimit(maxSelect);
        MediaSelection<MediaItem> sel2 = this.selector;
        if (sel2 != null) {
            sel2.setOnLimitReached(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    showLimitError();
                    return Unit.INSTANCE;
                }
            });
        }
        MediaSelection<MediaItem> sel3 = this.selector;
        if (sel3 != null) {
            sel3.setOnSelectionChanged(new Function2<MediaItem, Boolean, Unit>() {
                @Override
                public Unit invoke(MediaItem item, Boolean selected) {
                    MediaSelection<MediaItem> current = CollageGalleryFragment.this.selector;
                    int count = current == null ? 0 : current.getCount();
                    CollageGalleryFragment.this.updateNextButton(count);
                    return Unit.INSTANCE;
                }
            });
        }
        MediaSelection<MediaItem> sel4 = this.selector;
        if (sel4 != null) {
            // The saved selection and loop flag are restored before the adapter is created, so the
            // pages start with these items already selected.
            sel4.setSelected(collageGalleryState.getSelected());
        }
        ((CollageTileCheckbox) findView(R.id.tileCheckbox)).setEnabled(true);
        ((CollageTileCheckbox) findView(R.id.tileCheckbox)).setChecked(collageGalleryState.isLoop());
        ViewPager2 viewPager2 = (ViewPager2) findView(R.id.viewPager);
        Context context2 = this.requireContext();
        Intrinsics.checkNotNullExpressionValue(context2, "requireContext()");
        MediaSelection<MediaItem> sel5 = this.selector;
        Intrinsics.checkNotNull(sel5);
        // The adapter receives the same bundle that GalleryPagerAdapter.saveState fills in
        // onSaveInstanceState. The Next and tab listeners are wired right after.
        viewPager2.setAdapter(new GalleryPagerAdapter(context2, sel5, savedInstanceState));
        ((MaterialButton) findView(R.id.next)).setOnClickListener(view -> confirmSelection(this, maxSelect, view));
        ((SegmentedButtonGroup) findView(R.id.tabs)).setOnPositionChangedListener(position -> selectPage(this, position));
        // The tab comes from the saved "tab_position" and falls back to the pager's current item
        // when the key or the whole bundle is missing; it is set without animation.
        Integer num = savedInstanceState == null ? null : Integer.valueOf(savedInstanceState.getInt("tab_position", ((ViewPager2) findView(R.id.viewPager)).getCurrentItem()));
        if (num == null) {
            num = Integer.valueOf(((ViewPager2) findView(R.id.viewPager)).getCurrentItem());
        }
        ((SegmentedButtonGroup) findView(R.id.tabs)).setPosition(num.intValue(), false);
        MediaSelection<MediaItem> sel6 = this.selector;
        Intrinsics.checkNotNull(sel6);
        // Sets the initial Next visibility from the restored count, then registers the pager
        // callback, which onDestroyView removes again.
        updateNextButton(sel6.getCount());
        ((ViewPager2) findView(R.id.viewPager)).registerOnPageChangeCallback(this.pageChangeListener);
    }

    /**
     * Only confirms inside runWhenReady. A count outside minSelect..maxCount returns without any
     * message; for example, in the main gallery with min 2 and max 9, one item is ignored while
     * five are tracked and processed.
     */
    private static final void confirmSelection(final CollageGalleryFragment this_with, final int maxCount, View view) {
        Intrinsics.checkNotNullParameter(this_with, "this$0");
        this_with.runWhenReady(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                MediaSelection<MediaItem> selection = this_with.selector;
                Intrinsics.checkNotNull(selection);
                List<MediaItem> selected = selection.getItems();
                int minSelect = this_with.minSelect();
                int size = selected.size();
                if (!(minSelect <= size && size <= maxCount)) {
                    return Unit.INSTANCE;
                }
                Tracker.INSTANCE.trackCollageSelected(selected);
                // A more-gallery host receives the items directly and no ad is shown; otherwise
                // the items and the loop checkbox state go to the ad loader, if one exists.
                if (this_with.isMoreGalleryActivity()) {
                    this_with.deliverSelection(selected);
                    return Unit.INSTANCE;
                }
                AdLoader adLoader = this_with.getAdLoader();
                if (adLoader != null) {
                    adLoader.showAd(this_with, new CollageGalleryState(selected, ((CollageTileCheckbox) this_with.findView(R.id.tileCheckbox)).isChecked()));
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Invoked by the tab group; it moves the pager with animation only when it shows a different
     * page, and does nothing once the view is gone.
     */
    private static final void selectPage(final CollageGalleryFragment this_with, final int position) {
        Intrinsics.checkNotNullParameter(this_with, "this$0");
        if (((ViewPager2) this_with.findView(R.id.viewPager)).getCurrentItem() != position) {
            ViewPager2 viewPager2 = (ViewPager2) this_with.findView(R.id.viewPager);
            if (viewPager2 != null) {
                viewPager2.setCurrentItem(position, true);
            }
        }
    }

    private final boolean isMoreGalleryActivity() {
        return getActivity() instanceof CollageMoreGalleryActivity;
    }

    /**
     * Defaults to 9 unless a CollageMoreGalleryActivity host supplies its own limit.
     */
    private final int maxSelect() {
        FragmentActivity activity = getActivity();
        CollageMoreGalleryActivity galleryActivity = activity instanceof CollageMoreGalleryActivity ? (CollageMoreGalleryActivity) activity : null;
        return galleryActivity == null ? 9 : galleryActivity.getMaxSelect();
    }

    /**
     * A more-gallery host accepts a single item, while a new collage needs at least two.
     */
    private final int minSelect() {
        return isMoreGalleryActivity() ? 1 : 2;
    }

    /**
     * The limit is formatted as text; with the default host, the message is built with "9".
     */
    private final void showLimitError() {
        String message = getString(R.string.collage_picker_limit_error, String.valueOf(maxSelect()));
        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.colla\u2026, maxSelect().toString())");
        ViewExtensions.showMessage$default(this, message, null, null, 0, 14, null);
    }

    /**
     * For example, with a minimum of 2, a count of 1 hides Next and a count of 2 shows it; this is
     * called on each selection change and once after restore.
     */
    private final void updateNextButton(int current) {
        if (current >= minSelect()) {
            View next = findView(R.id.next);
            Intrinsics.checkNotNullExpressionValue(next, "next");
            ViewExtensions.show$default(next, 0L, 1, null);
        } else {
            View next = findView(R.id.next);
            Intrinsics.checkNotNullExpressionValue(next, "next");
            ViewExtensions.hide$default(next, 0L, 1, null);
        }
    }

    @Override
    public String getScreenName() {
        return this.screenName;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        MediaSelection<MediaItem> sel = this.selector;
        List<MediaItem> items;
        // Nothing is saved while the selector is null, that is, before permission led to
        // applyState, or if the checkbox view is gone; the restored default state then applies.
        List<MediaItem> selected = sel != null && (items = sel.getItems()) != null ? q_2.t0(items) : null;
        if (selected == null) {
            return;
        }
        CollageTileCheckbox checkbox = (CollageTileCheckbox) findView(R.id.tileCheckbox);
        Boolean valueOf = checkbox == null ? null : Boolean.valueOf(checkbox.isChecked());
        if (valueOf == null) {
            return;
        }
        // Uses the same keys that applyState reads, then lets the pager adapter append its own
        // state to the same bundle.
        outState.putParcelable("state_gallery", new CollageGalleryState(selected, valueOf.booleanValue()));
        outState.putInt("tab_position", ((ViewPager2) findView(R.id.viewPager)).getCurrentItem());
        ViewPager2 viewPager2 = (ViewPager2) findView(R.id.viewPager);
        RecyclerView.Adapter adapterRef = viewPager2 == null ? null : viewPager2.getAdapter();
        GalleryPagerAdapter galleryAdapter = adapterRef instanceof GalleryPagerAdapter ? (GalleryPagerAdapter) adapterRef : null;
        if (galleryAdapter == null) {
            return;
        }
        galleryAdapter.saveState(outState);
    }

    @Override
    public void onViewCreated(final Bundle savedInstanceState) {
        // In a more-gallery host the loop checkbox is removed from layout, since that path never
        // reads it.
        super.onViewCreated(savedInstanceState);
        if (isMoreGalleryActivity()) {
            ViewExtensions.gone(findView(R.id.tileCheckbox));
        }
        // When dialogs are enabled, the permission request and applyState are only stored as the
        // storage callback, not run here; the privacy and rate dialogs are shown instead.
        // Otherwise permission is requested at once, with applyState as its grant action.
        if (FeatureFlags.INSTANCE.shouldShowDialogs()) {
            setStorageCallback(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    PermissionRequester.request(CollageGalleryFragment.this, PermissionType.Storage, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            applyState(savedInstanceState, maxSelect());
                            return Unit.INSTANCE;
                        }
                    });
                    return Unit.INSTANCE;
                }
            });
            PrivacyDialog.Companion.show(this);
            RateDialog.Companion rateDialogs = RateDialog.Companion;
            FragmentActivity activity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
            rateDialogs.show(activity);
            return;
        }
        PermissionRequester.request(this, PermissionType.Storage, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                applyState(savedInstanceState, maxSelect());
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Dropping the callback keeps a later call from running applyState against a destroyed
        // view; the pager callback is removed before the base class tears down the view.
        setStorageCallback(null);
        ((ViewPager2) findView(R.id.viewPager)).unregisterOnPageChangeCallback(this.pageChangeListener);
        super.onDestroyView();
    }

    /**
     * Holds whatever onViewCreated stored, or null when dialogs are disabled or after
     * onDestroyView.
     */
    @Override
    public Function0<Unit> getStorageCallback() {
        return this.storageCallback;
    }

    public void setStorageCallback(Function0<Unit> callback) {
        this.storageCallback = callback;
    }
}
