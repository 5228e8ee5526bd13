/*
 * Yields UiPreferences, not push settings, by passing only a SharedPreferences to
 * PreferencesModule.provideStorePreferences. A null result throws a NullPointerException. The
 * component memoizes this factory as colorPreferencesProvider.
 */
package app.di;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.lordevio.ui.base.data.preferences.UiPreferences;

public final class PushPreferencesFactory implements Factory<UiPreferences> {
    private final PreferencesModule module;
    private final Provider<SharedPreferences> sharedPreferences;

    public PushPreferencesFactory(PreferencesModule module, Provider<SharedPreferences> sharedPreferences) {
        this.module = module;
        this.sharedPreferences = sharedPreferences;
    }

    public static PushPreferencesFactory create(PreferencesModule module, Provider<SharedPreferences> sharedPreferences) {
        return new PushPreferencesFactory(module, sharedPreferences);
    }

    /**
     * Unlike PreferencesFactory and SettingsFactory, it takes no Context: only the
     * SharedPreferences reaches the module method.
     */
    public static UiPreferences providePushPreferences(PreferencesModule module, SharedPreferences sharedPreferences) {
        return Preconditions.checkNotNull(module.provideStorePreferences(sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * The result feeds DordaViaScheduler as well as getCollagePreferences.
     */
    @Override
    public UiPreferences get() {
        return providePushPreferences(module, sharedPreferences.get());
    }
}
