package prefs;

import android.content.SharedPreferences;
import com.lordevio.ui.base.data.preferences.OverridePreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class OverridePreferencesFactory implements Factory<OverridePreferences> {
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public OverridePreferencesFactory(Provider<SharedPreferences> sharedPreferencesProvider) {
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public OverridePreferences get() {
        return new OverridePreferences(sharedPreferencesProvider.get());
    }

    public static OverridePreferencesFactory create(Provider<SharedPreferences> sharedPreferencesProvider) {
        return new OverridePreferencesFactory(sharedPreferencesProvider);
    }
}
