/*
 * Ties the sharing screen's layout to typed references. inflate builds the view tree from
 * R.layout.fragment_sharing and hands it to bind, which looks up every required child by id and
 * builds the binding only when all of them are found. Callers then reach the player, seek bar,
 * duration label, share and save buttons and the rest through the public final fields, and getRoot
 * returns the ConstraintLayout to put on screen. Lookups run in a fixed order, and the first one
 * that returns null ends the chain in an exception that names the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordevio.ui.common.widget.toolbar.LazyToolbar;
import com.lordevio.ui.edit.player.SurfacePlayerView;
import com.lordevio.v3.store.widget.PremiumSmallBanner;

import editor.video.motion.fast.slow.R;

public final class FragmentSharingBinding implements ViewBinding {


    private final ConstraintLayout rootView;

    public final View bottomMenuBackground;

    public final TextView edit;

    public final AppCompatImageView finalImageResult;

    public final AppCompatImageView home;

    public final TextView instagram;

    public final AppCompatImageView play;

    public final SurfacePlayerView player;

    public final PremiumSmallBanner premiumBanner;

    public final TextView save;

    public final TextView share;

    public final TextView tikTok;

    public final com.lordevio.ui.tools.editor.widget.TextView videoDuration;

    public final AppCompatSeekBar videoTimerSeekBar;

    public final ComposeView vkShare;

    /**
     * Only bind calls this constructor, after every lookup has succeeded, so none of the arguments
     * is null.
     */
    private FragmentSharingBinding(final ConstraintLayout rootView, final View bottomMenuBackground,
                                   final Flow buttonsFlow, final TextView edit,
                                   final AppCompatImageView finalImageResult, final AppCompatImageView home,
                                   final TextView instagram, final AppCompatImageView play,
                                   final SurfacePlayerView player, final PremiumSmallBanner premiumBanner,
                                   final TextView save, final TextView share, final Space space,
                                   final TextView tikTok, final LazyToolbar toolbar,
                                   final com.lordevio.ui.tools.editor.widget.TextView videoDuration,
                                   final AppCompatSeekBar videoTimerSeekBar,
                                   final ComposeView vkShare) {
        this.rootView = rootView;
        this.bottomMenuBackground = bottomMenuBackground;
        this.edit = edit;
        this.finalImageResult = finalImageResult;
        this.home = home;
        this.instagram = instagram;
        this.play = play;
        this.player = player;
        this.premiumBanner = premiumBanner;
        this.save = save;
        this.share = share;
        this.tikTok = tikTok;
        this.videoDuration = videoDuration;
        this.videoTimerSeekBar = videoTimerSeekBar;
        this.vkShare = vkShare;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }


    @NonNull
    public static FragmentSharingBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
                                                 final boolean attachToParent) {
        // The view is inflated with attachToRoot false, so parent only supplies layout parameters
        // and the returned view is the layout root itself, not the parent.
        final View root = inflater.inflate(R.layout.fragment_sharing, parent, false);
        // The view is added only when asked; passing true with a null parent fails at addView with
        // a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing view still throws even though the root may
        // already sit inside parent.
        return bind(root);
    }

    /**
     * Each lookup is nested inside the previous one's null check, so the views are required in
     * this exact order and the method returns only from the innermost branch.
     */
    @NonNull
    public static FragmentSharingBinding bind(@NonNull final View rootView) {
        // id always holds the id of the lookup being tried, and when a check fails, control falls
        // through to the end with id still naming that view. For example, if bottomMenuBackground
        // through edit are found but finalImageResult is not, id is R.id.finalImageResult when the
        // exception is built.
        int id;

        id = R.id.bottomMenuBackground;
        final View bottomMenuBackground = ViewBindings.findChildViewById(rootView, id);
        if (bottomMenuBackground != null) {

            // buttonsFlow, space and toolbar are looked up like the others, so if any of them is
            // absent bind also throws, even though no public field exposes them.
            id = R.id.buttons_flow;
            final Flow buttonsFlow = ViewBindings.findChildViewById(rootView, id);
            if (buttonsFlow != null) {

                id = R.id.edit;
                final TextView edit = ViewBindings.findChildViewById(rootView, id);
                if (edit != null) {

                    id = R.id.finalImageResult;
                    final AppCompatImageView finalImageResult = ViewBindings.findChildViewById(rootView, id);
                    if (finalImageResult != null) {

                        id = R.id.home;
                        final AppCompatImageView home = ViewBindings.findChildViewById(rootView, id);
                        if (home != null) {

                            id = R.id.instagram;
                            final TextView instagram = ViewBindings.findChildViewById(rootView, id);
                            if (instagram != null) {

                                id = R.id.play;
                                final AppCompatImageView play = ViewBindings.findChildViewById(rootView, id);
                                if (play != null) {

                                    id = R.id.player;
                                    final SurfacePlayerView player = ViewBindings.findChildViewById(rootView, id);
                                    if (player != null) {

                                        id = R.id.premiumBanner;
                                        final PremiumSmallBanner premiumBanner = ViewBindings.findChildViewById(rootView, id);
                                        if (premiumBanner != null) {

                                            id = R.id.save;
                                            final TextView save = ViewBindings.findChildViewById(rootView, id);
                                            if (save != null) {

                                                id = R.id.share;
                                                final TextView share = ViewBindings.findChildViewById(rootView, id);
                                                if (share != null) {

                                                    id = R.id.space;
                                                    final Space space = ViewBindings.findChildViewById(rootView, id);
                                                    if (space != null) {

                                                        id = R.id.tikTok;
                                                        final TextView tikTok = ViewBindings.findChildViewById(rootView, id);
                                                        if (tikTok != null) {

                                                            id = R.id.toolbar;
                                                            final LazyToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                                                            if (toolbar != null) {

                                                                id = R.id.videoDuration;
                                                                // This is the editor package's own TextView type,
                                                                // not android.widget.TextView; a view of another
                                                                // class under this id makes the assignment throw
                                                                // ClassCastException.
                                                                final com.lordevio.ui.tools.editor.widget.TextView videoDuration = ViewBindings.findChildViewById(rootView, id);
                                                                if (videoDuration != null) {

                                                                    id = R.id.videoTimerSeekBar;
                                                                    final AppCompatSeekBar videoTimerSeekBar = ViewBindings.findChildViewById(rootView, id);
                                                                    if (videoTimerSeekBar != null) {

                                                                        id = R.id.vkShare;
                                                                        // vkShare is the last required view, so reaching a
                                                                        // non-null value here means every earlier lookup has
                                                                        // also succeeded.
                                                                        final ComposeView vkShare = ViewBindings.findChildViewById(rootView, id);
                                                                        if (vkShare != null) {

                                                                            // The root is cast to ConstraintLayout only here,
                                                                            // after all children were found, so a root of
                                                                            // another type shows up as ClassCastException rather
                                                                            // than a missing-view error.
                                                                            return new FragmentSharingBinding((ConstraintLayout) rootView, bottomMenuBackground,
                                                                                    buttonsFlow, edit, finalImageResult, home, instagram,
                                                                                    play, player, premiumBanner, save, share, space,
                                                                                    tikTok, toolbar, videoDuration, videoTimerSeekBar,
                                                                                    vkShare
                                                                            );
                                                                        }

                                                                    }

                                                                }

                                                            }

                                                        }

                                                    }

                                                }

                                            }

                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            }

        }

        // getResourceName turns the numeric id into its full package:type/entry name, so the
        // message shows which layout id is missing rather than a bare number.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
