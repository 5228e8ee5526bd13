/*
 * Binds the template gallery screen, which is built like the plain gallery screen but holds a
 * TemplateGallerySelectedBottomSheet. inflate builds R.layout.gallery_template_fragment, and bind
 * wraps the included block under id main with TabsPagerLayoutBinding before requiring the bottom
 * sheet. getRoot returns the CoordinatorLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordevio.ui.video.template.gallery.TemplateGallerySelectedBottomSheet;

import editor.video.motion.fast.slow.R;

public final class GalleryTemplateFragmentBinding implements ViewBinding {


    private final CoordinatorLayout rootView;

    /**
     * The nested binding exposes the included block's toolbar, tabs, pager and background.
     */
    public final TabsPagerLayoutBinding main;

    public final TemplateGallerySelectedBottomSheet selectedBottomSheet;

    private GalleryTemplateFragmentBinding(final CoordinatorLayout rootView, final TabsPagerLayoutBinding main,
                                           final TemplateGallerySelectedBottomSheet selectedBottomSheet) {
        this.rootView = rootView;
        this.main = main;
        this.selectedBottomSheet = selectedBottomSheet;
    }

    @NonNull
    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }


    @NonNull
    public static GalleryTemplateFragmentBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GalleryTemplateFragmentBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
                                                         final boolean attachToParent) {
        // The layout is inflated detached, and the root is added to parent only when
        // attachToParent is true; with true, parent must not be null.
        final View root = inflater.inflate(R.layout.gallery_template_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GalleryTemplateFragmentBinding bind(@NonNull final View rootView) {
        int id;

        id = R.id.main;
        final View mainView = ViewBindings.findChildViewById(rootView, id);
        if (mainView != null) {
            // If any view inside the included block is missing, this nested call throws with that
            // block's id before selectedBottomSheet is looked up.
            final TabsPagerLayoutBinding main = TabsPagerLayoutBinding.bind(mainView);

            id = R.id.selectedBottomSheet;
            final TemplateGallerySelectedBottomSheet selectedBottomSheet = ViewBindings.findChildViewById(rootView, id);
            if (selectedBottomSheet != null) {

                // The CoordinatorLayout cast comes last, after both required children are found.
                return new GalleryTemplateFragmentBinding((CoordinatorLayout) rootView, main, selectedBottomSheet
                );
            }

        }

        // id is R.id.main or R.id.selectedBottomSheet, whichever lookup came back null.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
