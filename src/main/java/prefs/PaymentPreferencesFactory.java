package prefs;

import android.content.SharedPreferences;
import com.lordevio.ui.base.data.preferences.PaymentPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PaymentPreferencesFactory implements Factory<PaymentPreferences> {
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public PaymentPreferencesFactory(Provider<SharedPreferences> sharedPreferencesProvider) {
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public PaymentPreferences get() {
        return new PaymentPreferences(sharedPreferencesProvider.get());
    }

    public static PaymentPreferencesFactory create(Provider<SharedPreferences> sharedPreferencesProvider) {
        return new PaymentPreferencesFactory(sharedPreferencesProvider);
    }
}
