/*
 * Constructs PredictRepository instances for Dagger from four providers: an Android Context, the
 * PredictApi, PredictPreferences and RemoteConfig. Nothing is resolved at construction; each get
 * call resolves all four providers and passes the results to a new repository, so instance
 * lifetime depends on how the graph scopes this factory. The static create method only wraps the
 * constructor.
 */
package com.lordevio.core.data.predict;

import android.content.Context;

import com.lordevio.core.firebase.RemoteConfig;
import com.lordevio.ui.base.data.preferences.PredictPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PredictRepository_Factory implements Factory<PredictRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<PredictApi> predictApiProvider;

  private final Provider<PredictPreferences> predictPreferencesProvider;

  private final Provider<RemoteConfig> configProvider;

  public PredictRepository_Factory(Provider<Context> contextProvider,
      Provider<PredictApi> predictApiProvider,
      Provider<PredictPreferences> predictPreferencesProvider,
      Provider<RemoteConfig> configProvider) {
    this.contextProvider = contextProvider;
    this.predictApiProvider = predictApiProvider;
    this.predictPreferencesProvider = predictPreferencesProvider;
    this.configProvider = configProvider;
  }

  @Override
  public PredictRepository get() {
    // Java evaluates these arguments left to right, so the Context provider runs first and the
    // config provider last, which matters if a provider creates its value lazily.
    return new PredictRepository(contextProvider.get(), predictApiProvider.get(), predictPreferencesProvider.get(), configProvider.get());
  }

  public static Factory<PredictRepository> create(Provider<Context> contextProvider,
      Provider<PredictApi> predictApiProvider,
      Provider<PredictPreferences> predictPreferencesProvider,
      Provider<RemoteConfig> configProvider) {
    return new PredictRepository_Factory(contextProvider, predictApiProvider, predictPreferencesProvider, configProvider);
  }
}
