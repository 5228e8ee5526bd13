package app.di;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsFactory implements km.a_2 {
    private final AnalyticsModule module;
    private final km.a_2<Context> context;

    public AnalyticsFactory(AnalyticsModule module, km.a_2<Context> context) {
        this.module = module;
        this.context = context;
    }

    public static AnalyticsFactory create(AnalyticsModule module, km.a_2<Context> context) {
        return new AnalyticsFactory(module, context);
    }

    /**
     * Static form for callers that already hold a Context.
     */
    public static FirebaseAnalytics provideAnalytics(AnalyticsModule module, Context context) {
        return dk.b_2.c(module.provideFirebaseAnalytics(context));
    }

    /**
     * The Context provider is read on every call, so FirebaseAnalytics is built from whatever
     * Context it yields at that moment.
     */
    @Override
    public FirebaseAnalytics get() {
        return provideAnalytics(module, context.get());
    }
}
