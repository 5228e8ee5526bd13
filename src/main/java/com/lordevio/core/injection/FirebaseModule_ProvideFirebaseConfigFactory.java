/*
 * Supplies RemoteConfig by handing a FirebaseAnalytics and a FirebasePreferences to
 * FirebaseModule. On each get() it takes both values from their providers, analytics first and
 * then preferences, and then calls the module. It keeps no instance between calls. In
 * DaggerAppComponent both providers are uncached, so every get() here also makes a new
 * FirebasePreferences and asks the module for analytics again.
 */
package com.lordevio.core.injection;

import com.lordevio.core.firebase.RemoteConfig;
import com.lordevio.ui.base.data.preferences.FirebasePreferences;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FirebaseModule_ProvideFirebaseConfigFactory implements Factory<RemoteConfig> {
  private final FirebaseModule module;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private final Provider<FirebasePreferences> firebasePreferencesProvider;

  public FirebaseModule_ProvideFirebaseConfigFactory(
      FirebaseModule module,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<FirebasePreferences> firebasePreferencesProvider) {
    this.module = module;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    this.firebasePreferencesProvider = firebasePreferencesProvider;
  }

  @Override
  public RemoteConfig get() {
    // If the module returns null, this throws NullPointerException with the message below instead
    // of returning it.
    return Preconditions.checkNotNull(
        module.provideFirebaseConfig(
            firebaseAnalyticsProvider.get(), firebasePreferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RemoteConfig> create(
      FirebaseModule module,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<FirebasePreferences> firebasePreferencesProvider) {
    return new FirebaseModule_ProvideFirebaseConfigFactory(
        module, firebaseAnalyticsProvider, firebasePreferencesProvider);
  }
}
