/*
 * Supplies AnalyticsTracker instances through dagger's Factory contract. It holds providers for
 * Firebase Analytics, the Firebase preferences and the purchase repository, and reads none of them
 * until get() is called. Each get() asks all three for their current value and builds a new
 * tracker, so nothing is cached here; any sharing comes from how the providers are scoped.
 */
package app.analytics2;

import app.billing.PurchaseRepository;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordevio.ui.base.data.preferences.FirebasePreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AnalyticsTrackerFactory implements Factory<AnalyticsTracker> {
    private final Provider<FirebaseAnalytics> analyticsProvider;
    private final Provider<FirebasePreferences> preferencesProvider;
    private final Provider<PurchaseRepository> purchaseRepositoryProvider;

    public AnalyticsTrackerFactory(Provider<FirebaseAnalytics> analyticsProvider, Provider<FirebasePreferences> preferencesProvider, Provider<PurchaseRepository> purchaseRepositoryProvider) {
        this.analyticsProvider = analyticsProvider;
        this.preferencesProvider = preferencesProvider;
        this.purchaseRepositoryProvider = purchaseRepositoryProvider;
    }

    @Override
    public AnalyticsTracker get() {
        // Arguments go in the order the AnalyticsTracker constructor takes them: analytics,
        // preferences, then purchase repository.
        return new AnalyticsTracker(analyticsProvider.get(), preferencesProvider.get(), purchaseRepositoryProvider.get());
    }

    public static AnalyticsTrackerFactory create(Provider<FirebaseAnalytics> analyticsProvider, Provider<FirebasePreferences> preferencesProvider, Provider<PurchaseRepository> purchaseRepositoryProvider) {
        return new AnalyticsTrackerFactory(analyticsProvider, preferencesProvider, purchaseRepositoryProvider);
    }
}
