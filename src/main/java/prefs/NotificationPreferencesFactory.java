package prefs;

import android.content.SharedPreferences;
import com.lordevio.ui.base.data.preferences.NotificationPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class NotificationPreferencesFactory implements Factory<NotificationPreferences> {
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public NotificationPreferencesFactory(Provider<SharedPreferences> sharedPreferencesProvider) {
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public NotificationPreferences get() {
        return new NotificationPreferences(sharedPreferencesProvider.get());
    }

    public static NotificationPreferencesFactory create(Provider<SharedPreferences> sharedPreferencesProvider) {
        return new NotificationPreferencesFactory(sharedPreferencesProvider);
    }
}
