/*
 * Creates YoutubePreferences on demand from three providers (Context, SharedPreferences and Gson)
 * captured when the factory is built. Each get calls all three providers in argument order and
 * returns a new object; any reuse comes from caching inside the providers.
 */
package editor.video.motion.fast.slow.core.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class YoutubePreferences_Factory implements Factory<YoutubePreferences> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<Gson> gsonProvider;

  public YoutubePreferences_Factory(
      Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public YoutubePreferences get() {
    // Nothing here checks for null, so a missing provider shows up as NullPointerException only on
    // the first get.
    return new YoutubePreferences(contextProvider.get(), preferencesProvider.get(), gsonProvider.get());
  }

  public static Factory<YoutubePreferences> create(
      Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<Gson> gsonProvider) {
    return new YoutubePreferences_Factory(contextProvider, preferencesProvider, gsonProvider);
  }
}
