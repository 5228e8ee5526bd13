/*
 * The result screen shown after processing finishes. It resolves the result uri (the composite's
 * uri, else the project's result uri), registers the file with the media scanner, and shows it as
 * an image or plays it as a video. It then updates the result tracking, launch and success
 * counters, wires the new, close, save and share buttons, and builds a reminder text with a
 * coloured app tag. A banner that opens the pro screen appears only for users who are not pro and
 * when banners are allowed. Views come from a per-fragment id cache that h1 clears after the
 * player is released. The player is paused in r1 and resumed in w1.
 */
package com.lordevio.ui.result;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.lordevio.ui.App;
import com.lordevio.ui.base.annotation.Layout;
import com.lordevio.ui.base.billing.BillingHelper;
import com.lordevio.ui.edit.player.SourceComposite;
import com.lordevio.ui.edit.player.SurfacePlayerView;
import com.lordevio.ui.main.MainBaseFragment;
import com.lordevio.ui.router.Action;
import com.lordevio.ui.router.Project;
import com.lordevio.ui.router.Router;
import com.lordevio.ui.store.widget.ButtonProView;

import editor.video.motion.fast.slow.R;

import tools.common.app.config.state.ConnectionState;
import tools.common.app.model.source.ShareTarget;
import tools.common.app.view.ViewVisibility;
import tools.text.format.builder.TextUtilsHelper;

import java.io.File;
import java.util.HashMap;

/**
 * The layout needs ids player, play, imageResult, newButton, close, buttonSave, instagram,
 * facebook, youtube and more, since onViewCreated casts and uses those views without null checks.
 */
@Layout(layout = R.layout.v2_fragment_completed)
public final class CompletedFragment extends MainBaseFragment {

    /**
     * Maps a view id to its View. findCachedViewById fills it, and it is emptied when the view is
     * torn down.
     */
    private HashMap viewCache;

    /**
     * Hides the banner for pro users or when banners are not allowed. Otherwise it shows the
     * banner and makes a click open the pro screen with the Share source. A layout without a
     * banner view is tolerated in both branches.
     */
    private final void updateBannerVisibility() {
        if (BillingHelper.isPro(App.getBillingHelper(), null, 1) || !ConnectionState.isBannerAllowed()) {
            View banner = findCachedViewById(R.id.banner);
            if (banner != null) {
                ViewVisibility.hide(banner);
                return;
            }
            return;
        }
        View banner2 = findCachedViewById(R.id.banner);
        if (banner2 != null) {
            ViewVisibility.show(banner2);
        }
        View banner3 = findCachedViewById(R.id.banner);
        if (banner3 != null) {
            banner3.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Router router = CompletedFragment.this.getRouter();
                    if (router != null) {
                        router.openPro(ShareTarget.Share.getSource());
                    }
                }
            });
        }
    }

    // Prefers the composite's result, falls back to the project's own uri
    private final Uri resolveResultUri() {
        Project project = getProject();
        if (project != null) {
            SourceComposite sourceComposite = project.getComposite();
            if (sourceComposite != null) {
                Uri uri = sourceComposite.getUri();
                if (uri != null) {
                    return uri;
                }
            }
        }
        Project project2 = getProject();
        Uri uri = project2 != null ? project2.getResultUri() : null;
        if (uri != null) {
            return uri;
        }
        // Reached when neither the composite nor the project has a uri, so every caller in this
        // class fails in that case.
        throw new NullPointerException();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The file is passed to the media scanner so it shows up in the gallery. This step is
        // skipped when the uri has no path.
        String path = resolveResultUri().getPath();
        if (path != null) {
            Context context = requireContext();
            ViewVisibility.scanFile(new File(path), context);
        }
        Uri resultUri = resolveResultUri();
        Project project = getProject();
        // An image result hides the player and the play button and shows imageResult. A video
        // result gives the player its play button before its source is set.
        if (project.isImage()) {
            ViewVisibility.hide((SurfacePlayerView) findCachedViewById(R.id.player));
            ViewVisibility.hide((ImageView) findCachedViewById(R.id.play));
            ViewVisibility.show((AppCompatImageView) findCachedViewById(R.id.imageResult));
            ((AppCompatImageView) findCachedViewById(R.id.imageResult)).setImageURI(resultUri);
        } else {
            ((SurfacePlayerView) findCachedViewById(R.id.player)).setPlayButton((ImageView) findCachedViewById(R.id.play));
            ((SurfacePlayerView) findCachedViewById(R.id.player)).setSource(new SourceComposite(resultUri));
        }
        // Records the result, resets the launch state, and passes the current pro state to the
        // launch manager.
        App.getResultTracker().onResult();
        App.getLaunchManager().cleanStart();
        App.getLaunchManager().initPro(BillingHelper.isPro(App.getBillingHelper(), null, 1));
        Action type = getProject().getType();
        // A completion event is logged only for actions other than None.
        if (type != Action.None) {
            TextUtilsHelper.logEvent("type", type.name(), "complete");
        }
        ((ButtonProView) findCachedViewById(R.id.newButton)).setOnClickListener(new ActionClickListener(0, this));
        ((ImageView) findCachedViewById(R.id.close)).setOnClickListener(new ActionClickListener(1, this));
        ((TextView) findCachedViewById(R.id.buttonSave)).setOnClickListener(new ActionClickListener(2, this));
        // bundle is null only on first creation, so a recreated screen restoring saved state does
        // not count the success again.
        if (bundle == null) {
            App.getCounters().increment("processing_count_successes");
        }
        updateBannerVisibility();
        // All four share listeners get the same uri and action type.
        Uri shareUri = resolveResultUri();
        Action shareType = getProject().getType();
        ((ImageView) findCachedViewById(R.id.instagram)).setOnClickListener(new InstagramShareListener(this, shareUri, shareType));
        ((ImageView) findCachedViewById(R.id.facebook)).setOnClickListener(new FacebookShareListener(this, shareUri, shareType));
        ((ImageView) findCachedViewById(R.id.youtube)).setOnClickListener(new YoutubeShareListener(this, shareUri, shareType));
        ((ImageView) findCachedViewById(R.id.more)).setOnClickListener(new MoreShareListener(this, shareUri, shareType));
        if (l0() != null) {
            // The reminder text and copy button are shown if banners or reminders are allowed. The
            // check further down hides them again if reminders or copying are blocked, so the
            // blocked flags win.
            if (ConnectionState.isBannerAllowed() || ConnectionState.isRemindAllowed()) {
                TextView textRemind = (TextView) findCachedViewById(R.id.textRemind);
                if (textRemind != null) {
                    ViewVisibility.show(textRemind);
                }
                TextView buttonCopy = (TextView) findCachedViewById(R.id.buttonCopy);
                if (buttonCopy != null) {
                    ViewVisibility.show(buttonCopy);
                }
            }
            String remind = getResources().getString(R.string.processing_remind);
            StringBuilder builder = TextUtilsHelper.builderOf(remind);
            Context context = requireContext();
            Action action = getProject().getType();
            int color = ContextCompat.getColor(context, R.color.accent);
            String tag;
            if (action != null) {
                // The tag depends on the action ordinal: 1 gives slow, 2 fast, 4 reverse and 5
                // stop. Other ordinals and a null action give the app name. Each case wraps
                // tag_name, a space and the label in bold accent-coloured font markup, for example
                // " <b><font color='…'>" + tag_name + " " + tag_fast + "</font></b>" for ordinal
                // 2.
                int ordinal = action.ordinal();
                if (ordinal == 1) {
                    tag = TextUtilsHelper.joinToBuilder(" <b><font color='", color, "'>").append(context.getString(R.string.tag_name)).append(' ').append(context.getString(R.string.tag_slow)).append("</font></b>").toString();
                } else if (ordinal == 2) {
                    tag = TextUtilsHelper.joinToBuilder(" <b><font color='", color, "'>").append(context.getString(R.string.tag_name)).append(' ').append(context.getString(R.string.tag_fast)).append("</font></b>").toString();
                } else if (ordinal == 4) {
                    tag = TextUtilsHelper.joinToBuilder(" <b><font color='", color, "'>").append(context.getString(R.string.tag_name)).append(' ').append(context.getString(R.string.tag_reverse)).append("</font></b>").toString();
                } else if (ordinal == 5) {
                    tag = TextUtilsHelper.joinToBuilder(" <b><font color='", color, "'>").append(context.getString(R.string.tag_name)).append(' ').append(context.getString(R.string.tag_stop)).append("</font></b>").toString();
                } else {
                    tag = TextUtilsHelper.joinToBuilder(" <b><font color='", color, "'>").append(context.getString(R.string.tag_name)).append(' ').append(context.getString(R.string.tag_name_app)).append("</font></b>").toString();
                }
            } else {
                tag = TextUtilsHelper.joinToBuilder(" <b><font color='", color, "'>").append(context.getString(R.string.tag_name)).append(' ').append(context.getString(R.string.tag_name_app)).append("</font></b>").toString();
            }
            String text = builder.append(tag).toString();
            TextView textRemind = (TextView) findCachedViewById(R.id.textRemind);
            if (textRemind != null) {
                textRemind.setText(com.applovin.sdk.a.K(text), TextView.BufferType.SPANNABLE);
            }
            View buttonCopy = findCachedViewById(R.id.buttonCopy);
            if (buttonCopy != null) {
                buttonCopy.setOnClickListener(new CopyTagListener(this));
            }
            if (ConnectionState.isRemindBlocked() || ConnectionState.isCopyBlocked()) {
                TextView textRemind2 = (TextView) findCachedViewById(R.id.textRemind);
                if (textRemind2 != null) {
                    ViewVisibility.hide(textRemind2);
                }
                View buttonCopy2 = findCachedViewById(R.id.buttonCopy);
                if (buttonCopy2 != null) {
                    ViewVisibility.hide(buttonCopy2);
                }
            }
        }
        // Runs the banner check again for pro users, which only takes its hiding branch.
        if (BillingHelper.isPro(App.getBillingHelper(), null, 1)) {
            updateBannerVisibility();
        }
    }

    @Override
    public String getScreenName() {
        // An empty screen name.
        return "";
    }

    @Override
    public void b1(Bundle bundle) {
        super.b1(bundle);
        b2(true);
    }

    /**
     * The player is released before the superclass call, and the cache is cleared afterwards so
     * views from the old hierarchy are not returned later.
     */
    @Override
    public void h1() {
        ((SurfacePlayerView) findCachedViewById(R.id.player)).release();
        super.h1();
        clearFindViewByIdCache();
    }

    @Override
    public void clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view != null) {
            return view;
        }
        View root = getView();
        if (root == null) {
            return null;
        }
        View found = root.findViewById(i);
        this.viewCache.put(i, found);
        return found;
    }

    /**
     * The player pauses before the superclass call here and resumes after it in w1.
     */
    @Override
    public void r1() {
        ((SurfacePlayerView) findCachedViewById(R.id.player)).pause();
        super.r1();
    }

    @Override
    public void w1() {
        super.w1();
        ((SurfacePlayerView) findCachedViewById(R.id.player)).resume();
    }

    /**
     * Used by ActionClickListener for both index 0 and index 1.
     */
    public static final void openNewVideo(CompletedFragment completedFragment) {
        completedFragment.runAction(new FinishAction(completedFragment));
    }

    /**
     * Gives ActionClickListener access to the private resolver, and throws just as the resolver
     * does when no uri exists.
     */
    public static final Uri getResultUri(CompletedFragment completedFragment) {
        return completedFragment.resolveResultUri();
    }
}
