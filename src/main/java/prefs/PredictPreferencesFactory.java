package prefs;

import android.content.SharedPreferences;
import com.google.gson.Gson;
import com.lordevio.ui.base.data.preferences.PredictPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PredictPreferencesFactory implements Factory<PredictPreferences> {
    private final Provider<Gson> gsonProvider;
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public PredictPreferencesFactory(Provider<Gson> gsonProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
        this.gsonProvider = gsonProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public PredictPreferences get() {
        return new PredictPreferences(gsonProvider.get(), sharedPreferencesProvider.get());
    }

    public static PredictPreferencesFactory create(Provider<Gson> gsonProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
        return new PredictPreferencesFactory(gsonProvider, sharedPreferencesProvider);
    }
}
