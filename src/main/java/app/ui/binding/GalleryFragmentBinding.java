/*
 * Binds the gallery screen: a CoordinatorLayout root holding an included tabs-and-pager block and
 * a GallerySelectedBottomSheet. bind finds the included block by id and wraps it with
 * TabsPagerLayoutBinding.bind, which makes its toolbar, tabs, pager and background reachable
 * through main. It then requires the bottom sheet.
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

import com.lordevio.ui.gallery.bottom.GallerySelectedBottomSheet;

import editor.video.motion.fast.slow.R;

public final class GalleryFragmentBinding implements ViewBinding {


    private final CoordinatorLayout rootView;

    /**
     * main is a nested binding rather than a view, and its getRoot returns the included
     * ConstraintLayout.
     */
    public final TabsPagerLayoutBinding main;

    public final GallerySelectedBottomSheet selectedBottomSheet;

    private GalleryFragmentBinding(final CoordinatorLayout rootView, final TabsPagerLayoutBinding main,
                                   final GallerySelectedBottomSheet selectedBottomSheet) {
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
    public static GalleryFragmentBinding inflate(@NonNull final LayoutInflater inflater) {
        // This overload inflates with no parent and does not attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GalleryFragmentBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
                                                 final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.gallery_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GalleryFragmentBinding bind(@NonNull final View rootView) {
        int id;

        id = R.id.main;
        final View mainView = ViewBindings.findChildViewById(rootView, id);
        if (mainView != null) {
            // The nested bind runs before the bottom sheet lookup. If one of the included block's
            // views is missing, it throws its own exception naming an id inside that block, and it
            // also requires the included root to be a ConstraintLayout.
            final TabsPagerLayoutBinding main = TabsPagerLayoutBinding.bind(mainView);

            id = R.id.selectedBottomSheet;
            final GallerySelectedBottomSheet selectedBottomSheet = ViewBindings.findChildViewById(rootView, id);
            if (selectedBottomSheet != null) {

                return new GalleryFragmentBinding((CoordinatorLayout) rootView, main, selectedBottomSheet
                );
            }

        }

        // This point is reached only when main or selectedBottomSheet is missing, with id naming
        // that view.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
