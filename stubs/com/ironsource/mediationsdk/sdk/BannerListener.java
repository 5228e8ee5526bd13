// Stand-in for the ironSource mediation SDK (not served by the registry): banner callbacks; all but the load failure have empty defaults.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface BannerListener {
    default void onBannerAdLoaded() {
    }

    void onBannerAdLoadFailed(IronSourceError error);

    default void onBannerAdClicked() {
    }

    default void onBannerAdScreenPresented() {
    }

    default void onBannerAdScreenDismissed() {
    }

    default void onBannerAdLeftApplication() {
    }
}
