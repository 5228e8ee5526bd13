/*
 * Prepares an ad response for display by starting a cache load of its media, or returns null to
 * drop a response that has neither content nor an available fallback.
 */
package com.my.target;

import android.content.Context;

public class MediaPreloadLoader extends AdLoader<AdResponse> {

    private MediaPreloadLoader() {}

    public static MediaPreloadLoader create() {
        return new MediaPreloadLoader();
    }

    @Override
    public AdResponse preload(AdResponse adResponse, AdRequest2 adRequest, Context context) {
        AdContent adContent = adResponse.getAdContent();
        // With no content, the response survives only if its fallback exists and reports itself
        // available.
        if (adContent == null) {
            AdFallbackInfo fallback = adResponse.getFallbackInfo();
            if (fallback != null && fallback.isAvailable()) {
                return adResponse;
            }
            return null;
        }
        AdMedia media = adContent.getMedia();
        // Content with no media needs no preloading, so the response passes through as is.
        if (media == null) {
            return adResponse;
        }


        // Begins caching the media source for this context; the response is returned unchanged
        // afterwards.
        MediaCacheManager.forSource(media.getSource())
                .load(context);

        return adResponse;
    }
}
