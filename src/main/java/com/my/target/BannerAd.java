/*
 * Holds one banner's image entries: a single fallback and primary image plus ordered lists of stat
 * and click images, created only through the static factories because the constructor is private.
 */
package com.my.target;

import java.util.ArrayList;
import java.util.List;

import models.ImageData;

public class BannerAd extends BaseAd {
    private ImageData fallbackUrl;
    private ImageData primaryUrl;
    private final List<ImageData> statUrls = new ArrayList<ImageData>();
    private final List<ImageData> clickUrls = new ArrayList<ImageData>();

    private BannerAd() { }

    /**
     * Always copies the id; only when the source has an image URL does it add that URL, with the
     * source's width and height, as a stat entry, merge the source stats and take its extras, so a
     * source without an image yields a banner with an empty stat list and default stats.
     */
    public static BannerAd fromBannerSource(BannerSource source) {
        BannerAd banner = BannerAd.create();
        banner.setId(source.getId());

        String statUrl = source.getImageUrl();
        if (statUrl != null) {
            banner.addStatUrl(ImageData.create(statUrl, source.getWidth(), source.getHeight()));
            banner.getStats().merge(source.getStats(), 0.0f);
            banner.extras = source.extras;
        }

        return banner;
    }

    public static BannerAd create() {
        return new BannerAd();
    }

    public void setFallbackUrl(ImageData imageData) {
        fallbackUrl = imageData;
    }

    public void setPrimaryUrl(ImageData imageData) {
        this.primaryUrl = imageData;
    }

    public void addClickUrl(ImageData imageData) {
        clickUrls.add(imageData);
    }

    public void addStatUrl(ImageData imageData) {
        statUrls.add(imageData);
    }

    public List<ImageData> getClickUrls() {
        // Returns a new list each call so callers cannot change the banner's own list; the
        // ImageData elements themselves are shared, not copied.
        return new ArrayList<ImageData>(clickUrls);
    }

    public ImageData getFallbackUrl() {
        return fallbackUrl;
    }

    public ImageData getPrimaryUrl() {
        return primaryUrl;
    }

    public List<ImageData> getStatUrls() {
        // Same copy-on-read rule as getClickUrls.
        return new ArrayList<ImageData>(statUrls);
    }
}
