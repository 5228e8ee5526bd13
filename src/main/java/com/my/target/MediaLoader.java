/*
 * Loads an AdResponse either by running a section given up front through the processor or, when
 * none was given, through the base class's normal load. Both factories pass a DefaultLoaderFactory
 * to the base class, which supplies the loader, the processor and the service locator.
 */
package com.my.target;

import android.content.Context;

public final class MediaLoader extends AbstractContentLoader<AdResponse> {
    private final AdResponse section;

    private MediaLoader(AdRequest2 request, StatsCollector.StatsTracker statsTracker, AdResponse section) {
        super(new DefaultLoaderFactory(), request, statsTracker);
        this.section = section;
    }

    public static AbstractContentLoader<AdResponse> create(AdRequest2 request, StatsCollector.StatsTracker statsTracker) {
        return new MediaLoader(request, statsTracker, null);
    }

    /**
     * Use when the response is already at hand and only needs processing.
     */
    public static AbstractContentLoader<AdResponse> createWithSection(AdResponse companionBanner, AdRequest2 request, StatsCollector.StatsTracker statsTracker) {
        return new MediaLoader(request, statsTracker, companionBanner);
    }

    @Override
    protected ContentItem load(StatsCollector statsCollector, Context context) {
        return createSection(statsCollector, context);
    }

    /**
     * With a preset section only applyProcessor runs on it; otherwise the base load result is cast
     * to AdResponse, so that load must produce one.
     */
    protected AdResponse createSection(StatsCollector statsCollector, Context context) {
        return section != null ?
                applyProcessor(section, context) :
                (AdResponse) super.load(statsCollector, context);
    }

    /**
     * Provider handed to the base class; isEnabled always reports false, and getLoader and
     * getProcessor call their factory method again on every call.
     */
    static class DefaultLoaderFactory implements ContentProvider<AdResponse> {
        private DefaultLoaderFactory() { }

        @Override
        public boolean isEnabled() { return false; }

        @Override
        public ContentLoader<AdResponse> getLoader() {
            return DeviceInfo.create();
        }

        @Override
        public ContentProcessor<AdResponse> getProcessor() {
            return MediaPreloadLoader.create();
        }

        @Override
        public ServiceLocator getServiceLocator() {
            return ServiceLocator.getInstance();
        }
    }
}
