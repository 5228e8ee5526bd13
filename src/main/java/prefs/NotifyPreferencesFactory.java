package prefs;

import android.content.SharedPreferences;
import com.lordevio.ui.base.data.preferences.NotifyPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class NotifyPreferencesFactory implements Factory<NotifyPreferences> {
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public NotifyPreferencesFactory(Provider<SharedPreferences> sharedPreferencesProvider) {
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public NotifyPreferences get() {
        return new NotifyPreferences(sharedPreferencesProvider.get());
    }

    public static NotifyPreferencesFactory create(Provider<SharedPreferences> sharedPreferencesProvider) {
        return new NotifyPreferencesFactory(sharedPreferencesProvider);
    }
}
