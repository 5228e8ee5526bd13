/*
 * Turns a Retrofit.Builder into the YoutubeApi by delegating to YoutubeApiModule.provideApi,
 * reading the builder from its provider on every get.
 */
package editor.video.motion.fast.slow.core.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import editor.video.motion.fast.slow.core.data.YoutubeApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class YoutubeApiModule_ProvideApiFactory implements Factory<YoutubeApi> {
  private final YoutubeApiModule module;

  private final Provider<Retrofit.Builder> builderProvider;

  public YoutubeApiModule_ProvideApiFactory(
      YoutubeApiModule module, Provider<Retrofit.Builder> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public YoutubeApi get() {
    // The builder provider is queried before the module call on each invocation, and a null from
    // provideApi becomes a NullPointerException with this message, so consumers never receive
    // null.
    return Preconditions.checkNotNull(
        module.provideApi(builderProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<YoutubeApi> create(
      YoutubeApiModule module, Provider<Retrofit.Builder> builderProvider) {
    return new YoutubeApiModule_ProvideApiFactory(module, builderProvider);
  }
}
