/*
 * Binds the video template list layout. inflate builds it from
 * R.layout.fragment_video_temlates_list, and bind requires a toolbar, an error view, a processing
 * FrameLayout and the list recycler before building the binding. The single-argument inflate
 * passes no parent, and getRoot returns the ConstraintLayout root that bind casts.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordevio.ui.common.widget.toolbar.LazyToolbar;
import com.lordevio.ui.video.template.list.VideoTemplatesListRecycler;
import com.lordevio.ui.video.template.util.VideoTemplateErrorView;

import editor.video.motion.fast.slow.R;

public final class FragmentVideoTemplatesListBinding implements ViewBinding {


    private final ConstraintLayout rootView;

    public final LazyToolbar toolbar;

    public final VideoTemplateErrorView errorView;

    public final FrameLayout processing;

    public final VideoTemplatesListRecycler recycler;

    /**
     * The error view is stored under errorView; the argument's name matches the
     * video_templates_list_error_view id it is looked up by.
     */
    private FragmentVideoTemplatesListBinding(final ConstraintLayout rootView, final LazyToolbar toolbar,
                                              final VideoTemplateErrorView videoTemplateListErrorView, final FrameLayout processing,
                                              final VideoTemplatesListRecycler recycler) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.errorView = videoTemplateListErrorView;
        this.processing = processing;
        this.recycler = recycler;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }


    @NonNull
    public static FragmentVideoTemplatesListBinding inflate(@NonNull final LayoutInflater inflater) {
        // This is the same as calling inflate with a null parent and attachToParent false, so no
        // addView runs.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentVideoTemplatesListBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
                                                            final boolean attachToParent) {
        // parent, when given, only supplies layout parameters here; the view is added afterwards
        // only when attachToParent is true, and a null parent with true throws at addView.
        final View root = inflater.inflate(R.layout.fragment_video_temlates_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The four children are required in the order toolbar, error view, processing, recycler, and
     * the first missing one ends the chain with its id in the exception. For example, if only the
     * recycler is absent, id is R.id.video_templates_list_recycler at the throw.
     */
    @NonNull
    public static FragmentVideoTemplatesListBinding bind(@NonNull final View rootView) {
        int id;

        id = R.id.toolbar;
        final LazyToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar != null) {

            id = R.id.video_templates_list_error_view;
            final VideoTemplateErrorView errorView = ViewBindings.findChildViewById(rootView, id);
            if (errorView != null) {

                id = R.id.video_templates_list_processing;
                final FrameLayout processing = ViewBindings.findChildViewById(rootView, id);
                if (processing != null) {

                    id = R.id.video_templates_list_recycler;
                    final VideoTemplatesListRecycler recycler = ViewBindings.findChildViewById(rootView, id);
                    if (recycler != null) {

                        return new FragmentVideoTemplatesListBinding((ConstraintLayout) rootView, toolbar,
                                errorView, processing, recycler
                        );
                    }

                }

            }

        }

        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
