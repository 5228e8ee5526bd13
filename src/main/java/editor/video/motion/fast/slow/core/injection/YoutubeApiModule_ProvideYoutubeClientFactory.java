/*
 * Asks YoutubeApiModule for its OkHttpClient on each get, holding only the module and caching
 * nothing itself.
 */
package editor.video.motion.fast.slow.core.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class YoutubeApiModule_ProvideYoutubeClientFactory implements Factory<OkHttpClient> {
  private final YoutubeApiModule module;

  public YoutubeApiModule_ProvideYoutubeClientFactory(YoutubeApiModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    // A null client from the module raises NullPointerException with this message rather than
    // being returned.
    return Preconditions.checkNotNull(
        module.provideYoutubeClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(YoutubeApiModule module) {
    return new YoutubeApiModule_ProvideYoutubeClientFactory(module);
  }
}
