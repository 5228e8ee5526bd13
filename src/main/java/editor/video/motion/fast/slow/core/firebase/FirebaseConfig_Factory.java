/*
 * Supplies FirebaseConfig instances for Dagger by pulling a FirebaseAnalytics and an
 * AppPreferences from the stored providers each time one is requested; create is a static route to
 * the same constructor.
 */
package editor.video.motion.fast.slow.core.firebase;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;

import editor.video.motion.fast.slow.core.utils.AppPreferences;

import javax.inject.Provider;

public final class FirebaseConfig_Factory implements Factory<FirebaseConfig> {
  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private final Provider<AppPreferences> preferencesProvider;

  /**
   * Only the providers are kept, so neither dependency is resolved until get runs.
   */
  public FirebaseConfig_Factory(Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<AppPreferences> preferencesProvider) {
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public FirebaseConfig get() {
    // Nothing is cached here: every call queries both providers again and builds a new
    // FirebaseConfig.
    return new FirebaseConfig(firebaseAnalyticsProvider.get(), preferencesProvider.get());
  }

  public static Factory<FirebaseConfig> create(
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<AppPreferences> preferencesProvider) {
    return new FirebaseConfig_Factory(firebaseAnalyticsProvider, preferencesProvider);
  }
}
