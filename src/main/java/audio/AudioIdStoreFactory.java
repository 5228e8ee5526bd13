/*
 * Builds an AudioIdStore for Dagger from a Gson and a SharedPreferences provider, passed to the
 * constructor in that order.
 */
package audio;

import android.content.SharedPreferences;
import com.google.gson.Gson;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AudioIdStoreFactory implements Factory<AudioIdStore> {
    private final Provider<Gson> gsonProvider;
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public AudioIdStoreFactory(Provider<Gson> gsonProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
        this.gsonProvider = gsonProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public AudioIdStore get() {
        // Both providers are asked again on every get(), and each call returns a new AudioIdStore;
        // DownloadControllerFactory takes a Provider of this type and passes its store to
        // DownloadController.
        return new AudioIdStore(gsonProvider.get(), sharedPreferencesProvider.get());
    }

    public static AudioIdStoreFactory create(Provider<Gson> gsonProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
        return new AudioIdStoreFactory(gsonProvider, sharedPreferencesProvider);
    }
}
