package prefs;

import android.content.SharedPreferences;
import com.lordevio.ui.base.data.preferences.FirebasePreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class FirebasePreferencesFactory implements Factory<FirebasePreferences> {
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public FirebasePreferencesFactory(Provider<SharedPreferences> sharedPreferencesProvider) {
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public FirebasePreferences get() {
        return new FirebasePreferences(sharedPreferencesProvider.get());
    }

    public static FirebasePreferencesFactory create(Provider<SharedPreferences> sharedPreferencesProvider) {
        return new FirebasePreferencesFactory(sharedPreferencesProvider);
    }
}
