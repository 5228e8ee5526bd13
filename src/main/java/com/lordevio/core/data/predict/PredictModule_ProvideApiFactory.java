/*
 * Adapts PredictModule's provideApi method to Dagger's Factory interface to yield a PredictApi.
 * Each get call takes a Retrofit.Builder from the provider, lets the module turn it into the API,
 * and throws a NullPointerException if the module returns null.
 */
package com.lordevio.core.data.predict;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PredictModule_ProvideApiFactory implements Factory<PredictApi> {
  private final PredictModule module;

  private final Provider<Retrofit.Builder> builderProvider;

  public PredictModule_ProvideApiFactory(PredictModule module,
      Provider<Retrofit.Builder> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public PredictApi get() {
    return Preconditions.checkNotNull(module.provideApi(builderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PredictApi> create(PredictModule module,
      Provider<Retrofit.Builder> builderProvider) {
    return new PredictModule_ProvideApiFactory(module, builderProvider);
  }
}
