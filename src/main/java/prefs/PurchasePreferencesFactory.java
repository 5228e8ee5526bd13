package prefs;

import android.content.SharedPreferences;
import com.lordevio.ui.base.data.preferences.PurchasePreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PurchasePreferencesFactory implements Factory<PurchasePreferences> {
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public PurchasePreferencesFactory(Provider<SharedPreferences> sharedPreferencesProvider) {
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public PurchasePreferences get() {
        return new PurchasePreferences(sharedPreferencesProvider.get());
    }

    public static PurchasePreferencesFactory create(Provider<SharedPreferences> sharedPreferencesProvider) {
        return new PurchasePreferencesFactory(sharedPreferencesProvider);
    }
}
