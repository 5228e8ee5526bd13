package prefs;

import android.content.SharedPreferences;
import com.lordevio.ui.base.data.preferences.AppPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AppPreferencesFactory implements Factory<AppPreferences> {
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public AppPreferencesFactory(Provider<SharedPreferences> sharedPreferencesProvider) {
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public AppPreferences get() {
        return new AppPreferences(sharedPreferencesProvider.get());
    }

    public static AppPreferencesFactory create(Provider<SharedPreferences> sharedPreferencesProvider) {
        return new AppPreferencesFactory(sharedPreferencesProvider);
    }
}
