/*
 * Connects the video template details layout to typed fields: the player and seek bar, toolbar,
 * title, item count, apply button, a processing overlay and an error view. Both inflate overloads
 * end in bind, which requires all eight children in order before it builds the binding. getRoot
 * returns the ConstraintLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordevio.ui.common.widget.toolbar.LazyToolbar;
import com.lordevio.ui.edit.player.SurfacePlayerView;
import com.lordevio.ui.video.template.util.VideoTemplateErrorView;

import editor.video.motion.fast.slow.R;

public final class FragmentVideoTemplateDetailsBinding implements ViewBinding {


    private final ConstraintLayout rootView;

    public final SurfacePlayerView player;

    public final LazyToolbar toolbar;

    public final AppCompatTextView videoTemplateDetailsApply;

    public final AppCompatTextView videoTemplateDetailsItemsCount;

    public final FrameLayout processing;

    public final AppCompatTextView videoTemplateDetailsTitle;

    public final VideoTemplateErrorView errorView;

    public final AppCompatSeekBar videoTimerSeekBar;

    /**
     * The error view arrives as videoTemplateListErrorView and is stored in errorView; bind finds
     * it under the video_templates_list_error_view id.
     */
    private FragmentVideoTemplateDetailsBinding(final ConstraintLayout rootView, final SurfacePlayerView player,
                                                final LazyToolbar toolbar, final AppCompatTextView videoTemplateDetailsApply,
                                                final AppCompatTextView videoTemplateDetailsItemsCount, final FrameLayout processing,
                                                final AppCompatTextView videoTemplateDetailsTitle,
                                                final VideoTemplateErrorView videoTemplateListErrorView,
                                                final AppCompatSeekBar videoTimerSeekBar) {
        this.rootView = rootView;
        this.player = player;
        this.toolbar = toolbar;
        this.videoTemplateDetailsApply = videoTemplateDetailsApply;
        this.videoTemplateDetailsItemsCount = videoTemplateDetailsItemsCount;
        this.processing = processing;
        this.videoTemplateDetailsTitle = videoTemplateDetailsTitle;
        this.errorView = videoTemplateListErrorView;
        this.videoTimerSeekBar = videoTimerSeekBar;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }


    @NonNull
    public static FragmentVideoTemplateDetailsBinding inflate(@NonNull final LayoutInflater inflater) {
        // This overload is the same as passing a null parent and false, which skips the addView
        // call that would need a parent; the root then gets no layout parameters from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentVideoTemplateDetailsBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
                                                              final boolean attachToParent) {
        // Inflating with attachToRoot false keeps the returned view as the layout root, which bind
        // casts to ConstraintLayout; had the inflater attached it, the parent would have been
        // returned instead.
        final View root = inflater.inflate(R.layout.fragment_video_temlate_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup runs only after the previous view is found, and id tracks the current one for
     * the message at the end. With player and toolbar present but video_template_details_apply
     * absent, every later lookup is skipped and that apply id is reported.
     */
    @NonNull
    public static FragmentVideoTemplateDetailsBinding bind(@NonNull final View rootView) {
        int id;

        id = R.id.player;
        final SurfacePlayerView player = ViewBindings.findChildViewById(rootView, id);
        if (player != null) {

            id = R.id.toolbar;
            final LazyToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar != null) {

                id = R.id.video_template_details_apply;
                final AppCompatTextView videoTemplateDetailsApply = ViewBindings.findChildViewById(rootView, id);
                if (videoTemplateDetailsApply != null) {

                    id = R.id.video_template_details_items_count;
                    final AppCompatTextView videoTemplateDetailsItemsCount = ViewBindings.findChildViewById(rootView, id);
                    if (videoTemplateDetailsItemsCount != null) {

                        // The processing field is filled from video_template_details_processing,
                        // not the video_templates_list_processing id that the list screen uses.
                        id = R.id.video_template_details_processing;
                        final FrameLayout processing = ViewBindings.findChildViewById(rootView, id);
                        if (processing != null) {

                            id = R.id.video_template_details_title;
                            final AppCompatTextView videoTemplateDetailsTitle = ViewBindings.findChildViewById(rootView, id);
                            if (videoTemplateDetailsTitle != null) {

                                // This screen requires the list screen's error view id, so its
                                // layout must give the error view the
                                // video_templates_list_error_view id.
                                id = R.id.video_templates_list_error_view;
                                final VideoTemplateErrorView errorView = ViewBindings.findChildViewById(rootView, id);
                                if (errorView != null) {

                                    id = R.id.videoTimerSeekBar;
                                    final AppCompatSeekBar videoTimerSeekBar = ViewBindings.findChildViewById(rootView, id);
                                    if (videoTimerSeekBar != null) {

                                        // The root is cast only after all children are found, so a
                                        // wrong root type throws ClassCastException.
                                        return new FragmentVideoTemplateDetailsBinding((ConstraintLayout) rootView, player, toolbar,
                                                videoTemplateDetailsApply, videoTemplateDetailsItemsCount, processing,
                                                videoTemplateDetailsTitle, errorView, videoTimerSeekBar
                                        );
                                    }

                                }

                            }

                        }

                    }

                }

            }

        }

        // id still names the failed lookup, and its package:type/entry name goes into the
        // exception text.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
