/*
 * Binds the template gallery's bottom sheet contents into a container the caller supplies: inflate
 * adds the layout's views to parent and binds parent as the root. bind requires, in order, a done
 * button wrapped by CircleActionButtonBinding, a selection recycler, a hint and an items-left
 * text. The first missing one is named in the exception.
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

public final class GalleryTemplateSelectedBottomsheetBinding implements ViewBinding {


    /**
     * rootView is a plain View, since the root is the container handed to inflate rather than a
     * view from the layout.
     */
    private final View rootView;

    public final CircleActionButtonBinding actionDone;

    public final GalleryChooseRecyclerView chooseRecycler;

    public final AppCompatTextView hint;

    public final AppCompatTextView itemsLeft;

    private GalleryTemplateSelectedBottomsheetBinding(final View rootView, final CircleActionButtonBinding actionDone,
                                                      final GalleryChooseRecyclerView chooseRecycler,
                                                      final AppCompatTextView hint, final AppCompatTextView itemsLeft) {
        this.rootView = rootView;
        this.actionDone = actionDone;
        this.chooseRecycler = chooseRecycler;
        this.hint = hint;
        this.itemsLeft = itemsLeft;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }


    @NonNull
    public static GalleryTemplateSelectedBottomsheetBinding inflate(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent) {
        // This check gives a NullPointerException named parent before the inflater, which attaches
        // to parent, is called.
        if (parent == null) {
            throw new NullPointerException("parent");
        }

        inflater.inflate(R.layout.gallery_template_selected_bottomsheet, parent);
        // The returned binding's getRoot is parent itself.
        return bind(parent);
    }

    @NonNull
    public static GalleryTemplateSelectedBottomsheetBinding bind(@NonNull final View rootView) {
        int id;

        id = R.id.actionDone;
        final View actionDoneView = ViewBindings.findChildViewById(rootView, id);
        if (actionDoneView != null) {
            // The done button view must itself be a CircleActionButton, or the nested bind throws
            // ClassCastException before the later lookups run.
            final CircleActionButtonBinding actionDone = CircleActionButtonBinding.bind(actionDoneView);

            id = R.id.chooseRecycler;
            final GalleryChooseRecyclerView chooseRecycler = ViewBindings.findChildViewById(rootView, id);
            if (chooseRecycler != null) {

                id = R.id.hint;
                final AppCompatTextView hint = ViewBindings.findChildViewById(rootView, id);
                if (hint != null) {

                    // items_left is the one view this sheet requires beyond what the plain gallery
                    // sheet requires.
                    id = R.id.items_left;
                    final AppCompatTextView itemsLeft = ViewBindings.findChildViewById(rootView, id);
                    if (itemsLeft != null) {

                        return new GalleryTemplateSelectedBottomsheetBinding(rootView, actionDone,
                                chooseRecycler, hint, itemsLeft
                        );
                    }

                }

            }

        }

        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
