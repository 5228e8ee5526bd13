package prefs;

import android.content.SharedPreferences;
import com.lordevio.ui.base.data.preferences.AdaptivePreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AdaptivePreferencesFactory implements Factory<AdaptivePreferences> {
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public AdaptivePreferencesFactory(Provider<SharedPreferences> sharedPreferencesProvider) {
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public AdaptivePreferences get() {
        return new AdaptivePreferences(sharedPreferencesProvider.get());
    }

    public static AdaptivePreferencesFactory create(Provider<SharedPreferences> sharedPreferencesProvider) {
        return new AdaptivePreferencesFactory(sharedPreferencesProvider);
    }
}
