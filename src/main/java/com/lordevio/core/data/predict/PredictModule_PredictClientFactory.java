/*
 * Adapts PredictModule's predictClient method to Dagger's Factory interface, yielding the
 * OkHttpClient used by the predict code. get fetches PredictPreferences from the provider, hands
 * them to the module and checks the returned client.
 */
package com.lordevio.core.data.predict;

import com.lordevio.ui.base.data.preferences.PredictPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class PredictModule_PredictClientFactory implements Factory<OkHttpClient> {
  private final PredictModule module;

  private final Provider<PredictPreferences> predictPreferencesProvider;

  public PredictModule_PredictClientFactory(PredictModule module,
      Provider<PredictPreferences> predictPreferencesProvider) {
    this.module = module;
    this.predictPreferencesProvider = predictPreferencesProvider;
  }

  @Override
  public OkHttpClient get() {
    // A null client from predictClient throws a NullPointerException carrying the message below,
    // because the provides method is not marked nullable.
    return Preconditions.checkNotNull(module.predictClient(predictPreferencesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(PredictModule module,
      Provider<PredictPreferences> predictPreferencesProvider) {
    return new PredictModule_PredictClientFactory(module, predictPreferencesProvider);
  }
}
