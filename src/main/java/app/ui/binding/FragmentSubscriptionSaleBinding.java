/*
 * Binds the subscription sale layout, whose CoordinatorLayout root holds a LazyBottomSheetView and
 * a ComposeView. inflate builds the tree, and bind checks both children before building the
 * binding, but callers can reach only the ComposeView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordevio.ui.common.widget.bottom.LazyBottomSheetView;

import editor.video.motion.fast.slow.R;

public final class FragmentSubscriptionSaleBinding implements ViewBinding {


    private final CoordinatorLayout rootView;

    public final ComposeView composeView;

    private FragmentSubscriptionSaleBinding(final CoordinatorLayout rootView, final LazyBottomSheetView bottomCongrats,
                                            final ComposeView composeView) {
        this.rootView = rootView;
        this.composeView = composeView;
    }

    @NonNull
    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }


    @NonNull
    public static FragmentSubscriptionSaleBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
                                                          final boolean attachToParent) {
        // The layout is inflated detached and attached by hand afterwards, so parent must be
        // non-null whenever attachToParent is true.
        final View root = inflater.inflate(R.layout.fragment_subscription_sale, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSubscriptionSaleBinding bind(@NonNull final View rootView) {
        int id;

        // bottomCongrats is required: if it is missing, bind throws with its id even though the
        // binding does not expose that view.
        id = R.id.bottomCongrats;
        final LazyBottomSheetView bottomCongrats = ViewBindings.findChildViewById(rootView, id);
        if (bottomCongrats != null) {

            id = R.id.composeView;
            final ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
            if (composeView != null) {

                return new FragmentSubscriptionSaleBinding((CoordinatorLayout) rootView, bottomCongrats,
                        composeView
                );
            }

        }

        // This point is reached with id set to whichever of the two lookups failed, and
        // getResourceName puts that id's name into the message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
