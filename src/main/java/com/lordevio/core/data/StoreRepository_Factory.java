/*
 * Builds a StoreRepository for Dagger from a Context, a PredictRepository and a RemoteConfig held
 * as providers. Each get call asks all three providers afresh and constructs a new repository, so
 * whether instances are shared depends on how the graph scopes this factory.
 */
package com.lordevio.core.data;

import android.content.Context;

import com.lordevio.core.data.predict.PredictRepository;
import com.lordevio.core.firebase.RemoteConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoreRepository_Factory implements Factory<StoreRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<PredictRepository> predictRepositoryProvider;

  private final Provider<RemoteConfig> configProvider;

  public StoreRepository_Factory(Provider<Context> contextProvider,
      Provider<PredictRepository> predictRepositoryProvider, Provider<RemoteConfig> configProvider) {
    this.contextProvider = contextProvider;
    this.predictRepositoryProvider = predictRepositoryProvider;
    this.configProvider = configProvider;
  }

  @Override
  public StoreRepository get() {
    // Arguments follow the constructor's order: context, predict repository, then config.
    return new StoreRepository(contextProvider.get(), predictRepositoryProvider.get(), configProvider.get());
  }

  public static Factory<StoreRepository> create(Provider<Context> contextProvider,
      Provider<PredictRepository> predictRepositoryProvider, Provider<RemoteConfig> configProvider) {
    return new StoreRepository_Factory(contextProvider, predictRepositoryProvider, configProvider);
  }
}
