/*
 * Loads a content item of type T on a background thread and hands it, or an error, to a listener
 * that is called at most once. load performs the request from the provider's service locator,
 * parses the returned data with the provider's loader, and, if the provider is enabled, walks the
 * child requests. A child request can fall back to an alternative request when it adds no banners.
 * The provider's processor then runs last. Stage times go into the StatsCollector as stages 1 to
 * 3, and setListener must be called before loadAsync for the result to reach anyone.
 */
package com.my.target;

import android.content.Context;
import android.os.Looper;

import java.util.List;

public abstract class AbstractContentLoader<T extends ContentItem> {

    protected final ContentProvider<T> provider;
    protected final AdRequest2 settings;
    protected final StatsCollector.StatsTracker statsTracker;
    /**
     * Set only when the first request fails in resolveServiceUrl, then read by loadAndDeliver
     * after load returns and passed on as the error.
     */
    protected String errorMessage;
    /**
     * Cleared right after a callback, so each listener set here receives at most one result.
     */
    private ResultListener<T> listener;

    public AbstractContentLoader(ContentProvider<T> provider, AdRequest2 settings, StatsCollector.StatsTracker statsTracker) {
        this.provider = provider;
        this.settings = settings;
        this.statsTracker = statsTracker;
    }

    /**
     * Records the time since start for the stage and returns the end time, so the caller can reuse
     * it as the next stage's start; e.g. start 1000 and now 1250 stores 250 and returns 1250.
     */
    private static long markStage(StatsCollector statsCollector, int stage, long start) {
        long endStageTime = System.currentTimeMillis();
        statsCollector.putStageTime(stage, endStageTime - start);
        return endStageTime;
    }

    /**
     * Runs later on the main thread, so it checks the listener again because it may have been
     * cleared or replaced after the post.
     */
    private void notifyListener(ContentItem contentItem, String error) {
        if (listener != null) {
            listener.onResult((T) contentItem, error);
            listener = null;
        }
    }

    /**
     * Unlike markStage, stores a service stage time and returns nothing; used for child and
     * fallback requests.
     */
    private static void logStage(StatsCollector statsCollector, int stage, long start) {
        statsCollector.putServiceStageTime(stage, System.currentTimeMillis() - start);
    }

    private void loadAndDeliver(StatsCollector statsCollector, Context context) {
        T result = load(statsCollector, context);
        deliver(result, errorMessage, statsCollector, context);
    }

    public final AbstractContentLoader<T> setListener(ResultListener<T> listener) {
        this.listener = listener;
        return this;
    }

    public AbstractContentLoader<T> loadAsync(final StatsCollector statsCollector, final Context context) {
        // The application context is taken so the background task does not hold on to the caller's
        // context, such as an Activity.
        final Context appContext = context.getApplicationContext();

        BackgroundExecutor.execute(() -> loadAndDeliver(statsCollector, appContext));

        return this;
    }

    /**
     * Performs the request without params, parses into the existing result, resolves its children,
     * and if the banner count did not grow, tries the fallback request; e.g. 2 banners before and
     * 2 after tracks serviceAnswerEmpty and recurses into the fallback. A failed request returns
     * result unchanged and leaves errorMessage untouched.
     */
    protected T resolveRequest(ServiceRequest serviceRequest, T result, ContentLoader<T> loader, ServiceResult serviceResult,
                               StatsCollector statsCollector, Context context) {

        long startStageTime = System.currentTimeMillis();

        serviceResult.perform(serviceRequest.url, null, context);

        logStage(statsCollector, 1, startStageTime);

        if (!serviceResult.isSuccess()) {
            return result;
        }

        EventTracker.trackStats(serviceRequest.getStats("serviceRequested"), context);

        // A null result counts as zero banners, so a request that parses into nothing also counts
        // as empty.
        int resultBannersCount = result != null ? result.getBannersCount() : 0;

        String serviceUrl = (String) serviceResult.getData();
        if (serviceUrl != null) {
            startStageTime = System.currentTimeMillis();
            result = loader.parse(serviceUrl, serviceRequest, result, settings, statsTracker, statsCollector, context);
            logStage(statsCollector, 2, startStageTime);
            result = resolveChain(serviceRequest.getChildRequests(), result, loader, serviceResult, statsCollector, context);
        }

        // Nothing was added by this request: fall back to the alternative request, if any
        if (resultBannersCount == (result != null ? result.getBannersCount() : 0)) {
            EventTracker.trackStats(serviceRequest.getStats("serviceAnswerEmpty"), context);
            ServiceRequest nextRequest = serviceRequest.getFallbackRequest();
            if (nextRequest != null) {
                result = resolveRequest(nextRequest, result, loader, serviceResult, statsCollector, context);
            }
        }

        return result;
    }

    /**
     * A null result or a missing processor passes the result through unchanged.
     */
    protected T applyProcessor(T result, Context context) {
        if (result != null) {
            ContentProcessor<T> postProcessor = provider.getProcessor();
            if (postProcessor != null) {
                result = postProcessor.process(result, settings, context);
            }
        }
        return result;
    }

    /**
     * Each request receives the result of the previous one, so items accumulate in list order.
     */
    protected T resolveChain(List<ServiceRequest> chain, T result, ContentLoader<T> loader, ServiceResult serviceResult,
                             StatsCollector statsCollector, Context context) {

        if (chain.size() > 0) {
            for (ServiceRequest serviceRequest : chain) {
                result = resolveRequest(serviceRequest, result, loader, serviceResult, statsCollector, context);
            }
        }
        return result;
    }

    protected String resolveServiceUrl(ServiceRequest serviceRequest, ServiceResult serviceResult, Context context) {
        serviceResult.perform(serviceRequest.url, serviceRequest.params, context);
        if (serviceResult.isSuccess()) {
            return (String) serviceResult.getData();
        }
        errorMessage = serviceResult.getErrorMessage();
        return null;
    }

    /**
     * Stats are sent whether or not a listener is set; off the main thread the callback is posted
     * to it rather than called directly.
     */
    protected void deliver(T result, String error, StatsCollector statsCollector, Context context) {
        statsCollector.send(context);

        if (listener != null) {

            if (Looper.myLooper() == Looper.getMainLooper()) {
                listener.onResult(result, error);
                listener = null;
            } else {
                BackgroundExecutor.runOnMainThread(() -> notifyListener(result, error));
            }

        }
    }

    /**
     * Returns null when the first request fails, with errorMessage set; a null result from parsing
     * still goes through the child requests and the processor.
     */
    protected T load(StatsCollector statsCollector, Context context) {
        SdkInitializer.init(context);

        ContentProvider<T> provider = this.provider;

        ServiceLocator serviceLocator = provider.getServiceLocator();

        SessionManager.getInstance().setStatsCollector(statsCollector);

        ServiceRequest serviceRequest = serviceLocator.createRequest(settings, context);
        ServiceResult serviceResult = ServiceResult.create();

        statsCollector.begin();

        long startStageTime = System.currentTimeMillis();

        String serviceUrl = resolveServiceUrl(serviceRequest, serviceResult, context);

        // The returned end of stage 1 becomes the start of the parse stage.
        startStageTime = markStage(statsCollector, 1, startStageTime);

        if (serviceUrl == null) {
            return null;
        }

        ContentLoader<T> loader = provider.getLoader();
        T result = loader.parse(serviceUrl, serviceRequest, null, settings, statsTracker, statsCollector, context);

        markStage(statsCollector, 2, startStageTime);

        if (provider.isEnabled()) {
            result = resolveChain(serviceRequest.getChildRequests(), result, loader, serviceResult, statsCollector, context);
        }

        // The clock restarts here so stage 3 measures only processing, not the child requests.
        startStageTime = System.currentTimeMillis();

        result = applyProcessor(result, context);

        markStage(statsCollector, 3, startStageTime);

        return result;
    }

    /**
     * Supplies the pieces load uses; isEnabled decides whether child requests are resolved.
     */
    public interface ContentProvider<T extends ContentItem> {

        boolean isEnabled();

        ServiceLocator getServiceLocator();

        ContentLoader<T> getLoader();

        ContentProcessor<T> getProcessor();
    }

    /**
     * contentItem is null when the first request fails or nothing was parsed; error is non-null
     * only if the first request failed.
     */
    public interface ResultListener<T extends ContentItem> {

        void onResult(T contentItem, String error);
    }
}
