/*
 * Supplies FirebaseAnalytics by handing the Context from its provider to
 * AnalyticsModule.provideFirebaseAnalytics. A null from the module makes
 * Preconditions.checkNotNull throw a NullPointerException carrying the message below.
 */
package app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsFactory implements Factory<FirebaseAnalytics> {
    private final AnalyticsModule module;
    private final Provider<Context> context;

    public AnalyticsFactory(AnalyticsModule module, Provider<Context> context) {
        this.module = module;
        this.context = context;
    }

    public static AnalyticsFactory create(AnalyticsModule module, Provider<Context> context) {
        return new AnalyticsFactory(module, context);
    }

    public static FirebaseAnalytics provideAnalytics(AnalyticsModule module, Context context) {
        return Preconditions.checkNotNull(module.provideFirebaseAnalytics(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * No caching here; each get() asks the module again. The component wraps this factory in
     * DoubleCheck.provider so that all its users share one instance.
     */
    @Override
    public FirebaseAnalytics get() {
        return provideAnalytics(module, context.get());
    }
}
