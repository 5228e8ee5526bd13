/*
 * Binds the gallery bottom sheet's contents into an existing container. inflate adds the layout's
 * views straight into parent and then binds parent itself, so the root is the caller's ViewGroup
 * rather than a new view. bind requires a done button, a selection recycler and a hint text, in
 * that order, and wraps the done button with CircleActionButtonBinding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordevio.ui.gallery.widget.GalleryChooseRecyclerView;

import editor.video.motion.fast.slow.R;

public final class GallerySelectedBottomsheetBinding implements ViewBinding {


    /**
     * rootView is typed as a plain View because the root is whatever container was passed in.
     */
    private final View rootView;

    public final CircleActionButtonBinding actionDone;

    public final GalleryChooseRecyclerView chooseRecycler;

    public final AppCompatTextView hint;

    private GallerySelectedBottomsheetBinding(final View rootView, final CircleActionButtonBinding actionDone,
                                              final GalleryChooseRecyclerView chooseRecycler, final AppCompatTextView hint) {
        this.rootView = rootView;
        this.actionDone = actionDone;
        this.chooseRecycler = chooseRecycler;
        this.hint = hint;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }


    @NonNull
    public static GallerySelectedBottomsheetBinding inflate(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }

        // The two-argument inflate attaches the inflated views to parent, which is why no attach
        // flag is offered and parent cannot be null.
        inflater.inflate(R.layout.gallery_selected_bottomsheet, parent);
        return bind(parent);
    }

    @NonNull
    public static GallerySelectedBottomsheetBinding bind(@NonNull final View rootView) {
        int id;

        id = R.id.actionDone;
        final View actionDoneView = ViewBindings.findChildViewById(rootView, id);
        if (actionDoneView != null) {
            // The nested bind throws ClassCastException if the view under actionDone is not a
            // CircleActionButton, and that happens before the remaining lookups.
            final CircleActionButtonBinding actionDone = CircleActionButtonBinding.bind(actionDoneView);

            id = R.id.chooseRecycler;
            final GalleryChooseRecyclerView chooseRecycler = ViewBindings.findChildViewById(rootView, id);
            if (chooseRecycler != null) {

                id = R.id.hint;
                final AppCompatTextView hint = ViewBindings.findChildViewById(rootView, id);
                if (hint != null) {

                    return new GallerySelectedBottomsheetBinding(rootView, actionDone, chooseRecycler,
                            hint
                    );
                }

            }

        }

        // This point is reached with id naming whichever of the three lookups returned null.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
