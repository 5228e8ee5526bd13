/*
 * Describes a promo view that gives out its root and close-button views, accepts an ad slot and
 * click area, and reports to one listener.
 */
package com.my.target;

import android.view.View;

public interface InterstitialPromoView {
    View getView();

    void close();

    View getCloseButton();

    void setBanner(AdSlot adSlot);

    void setClickArea(ClickArea clickArea);

    void setInterstitialPromoViewListener(InterstitialPromoViewListener interstitialBannerViewListener);

    /**
     * Adds show and click callbacks to the shared view-event listener.
     */
    interface InterstitialPromoViewListener extends AdViewEvents.ViewEventListener {
        void onShow();
        void onClick();
    }
}
