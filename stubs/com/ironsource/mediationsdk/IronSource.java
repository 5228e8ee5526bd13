// Stand-in for the ironSource mediation SDK (not served by the registry): ad units become ready once init names them; a rewarded video runs to the end and grants its reward, an interstitial opens and closes, a banner reports loaded.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.EnumSet;
import java.util.Set;

public final class IronSource {

    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER
    }

    private static final Set<AD_UNIT> initializedUnits = EnumSet.noneOf(AD_UNIT.class);
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;

    private IronSource() {
    }

    /**
     * Any unit named here is ready at once, and rewarded-video availability is reported within
     * this call; the real SDK fetches ads from its networks and reports readiness later.
     */
    public static synchronized void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        for (AD_UNIT unit : adUnits) {
            initializedUnits.add(unit);
        }
        if (rewardedVideoListener != null && initializedUnits.contains(AD_UNIT.REWARDED_VIDEO)) {
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
        }
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    /**
     * Consent is ignored here, while the real SDK passes it on to its mediated networks.
     */
    public static void setConsent(boolean consent) {
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    // Interstitial

    public static synchronized void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static synchronized void removeInterstitialListener() {
        interstitialListener = null;
    }

    public static void loadInterstitial() {
        InterstitialListener listener;
        boolean ready;
        synchronized (IronSource.class) {
            ready = initializedUnits.contains(AD_UNIT.INTERSTITIAL);
            interstitialReady = ready;
            listener = interstitialListener;
        }
        if (listener == null) {
            return;
        }
        if (ready) {
            listener.onInterstitialAdReady();
        } else {
            listener.onInterstitialAdLoadFailed(new IronSourceError(IronSourceError.ERROR_CODE_NOT_INITIALIZED, "Interstitial is not initialized"));
        }
    }

    public static synchronized boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        InterstitialListener listener;
        boolean ready;
        synchronized (IronSource.class) {
            ready = interstitialReady;
            interstitialReady = false;
            listener = interstitialListener;
        }
        if (listener == null) {
            return;
        }
        if (ready) {
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            listener.onInterstitialAdClosed();
        } else {
            listener.onInterstitialAdShowFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No interstitial is loaded"));
        }
    }

    // Rewarded video

    public static synchronized void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static synchronized void removeRewardedVideoListener() {
        rewardedVideoListener = null;
    }

    public static synchronized boolean isRewardedVideoAvailable() {
        return initializedUnits.contains(AD_UNIT.REWARDED_VIDEO);
    }

    public static void showRewardedVideo() {
        showRewardedVideo("DefaultRewardedVideo");
    }

    public static void showRewardedVideo(String placementName) {
        RewardedVideoListener listener;
        boolean available;
        synchronized (IronSource.class) {
            listener = rewardedVideoListener;
            available = initializedUnits.contains(AD_UNIT.REWARDED_VIDEO);
        }
        if (listener == null) {
            return;
        }
        if (!available) {
            listener.onRewardedVideoAdShowFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No rewarded video is available"));
            return;
        }
        // The reward is fixed at one "Virtual Item" and the whole open-to-close sequence runs
        // within this call, with no ad played; the real SDK plays an ad and takes the reward from
        // the placement's server configuration.
        Placement placement = new Placement(placementName, "Virtual Item", 1);
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoAdStarted();
        listener.onRewardedVideoAdEnded();
        listener.onRewardedVideoAdRewarded(placement);
        listener.onRewardedVideoAdClosed();
    }

    // Banner

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        loadBanner(banner, null);
    }

    public static void loadBanner(IronSourceBannerLayout banner, String placementName) {
        BannerListener listener = banner.getBannerListener();
        if (listener == null) {
            return;
        }
        if (banner.isDestroyed()) {
            listener.onBannerAdLoadFailed(new IronSourceError(IronSourceError.ERROR_CODE_GENERIC, "Banner is destroyed"));
        } else {
            listener.onBannerAdLoaded();
        }
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroy();
    }
}
