/*
 * Builds a new YoutubeInteractor on each get from the current values of its preferences and API
 * providers, which are fixed when the factory is made through create or the constructor.
 */
package editor.video.motion.fast.slow.core.data;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class YoutubeInteractor_Factory implements Factory<YoutubeInteractor> {
  private final Provider<YoutubePreferences> preferencesProvider;

  private final Provider<YoutubeApi> apiProvider;

  public YoutubeInteractor_Factory(
      Provider<YoutubePreferences> preferencesProvider, Provider<YoutubeApi> apiProvider) {
    this.preferencesProvider = preferencesProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public YoutubeInteractor get() {
    // Whether interactors share dependencies depends on the providers: a cached provider returns
    // the same object on every call.
    return new YoutubeInteractor(preferencesProvider.get(), apiProvider.get());
  }

  public static Factory<YoutubeInteractor> create(
      Provider<YoutubePreferences> preferencesProvider, Provider<YoutubeApi> apiProvider) {
    return new YoutubeInteractor_Factory(preferencesProvider, apiProvider);
  }
}
