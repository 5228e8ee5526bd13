package prefs;

import android.content.SharedPreferences;
import com.lordevio.ui.base.data.preferences.RewardedPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class RewardedPreferencesFactory implements Factory<RewardedPreferences> {
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public RewardedPreferencesFactory(Provider<SharedPreferences> sharedPreferencesProvider) {
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public RewardedPreferences get() {
        return new RewardedPreferences(sharedPreferencesProvider.get());
    }

    public static RewardedPreferencesFactory create(Provider<SharedPreferences> sharedPreferencesProvider) {
        return new RewardedPreferencesFactory(sharedPreferencesProvider);
    }
}
