package app.di;

import android.content.SharedPreferences;

import com.lordevio.ui.base.data.preferences.UiPreferences;

public final class PushPreferencesFactory implements km.a_2 {
    private final PreferencesModule module;
    private final km.a_2<SharedPreferences> sharedPreferences;

    public PushPreferencesFactory(PreferencesModule module, km.a_2<SharedPreferences> sharedPreferences) {
        this.module = module;
        this.sharedPreferences = sharedPreferences;
    }

    public static PushPreferencesFactory create(PreferencesModule module, km.a_2<SharedPreferences> sharedPreferences) {
        return new PushPreferencesFactory(module, sharedPreferences);
    }

    /**
     * Unlike the other PreferencesModule factories it takes no Context; only SharedPreferences
     * reaches provideStorePreferences.
     */
    public static UiPreferences providePushPreferences(PreferencesModule module, SharedPreferences sharedPreferences) {
        return dk.b_2.c(module.provideStorePreferences(sharedPreferences));
    }

    /**
     * The result feeds DordaViaScheduler as well as getCollagePreferences.
     */
    @Override
    public UiPreferences get() {
        return providePushPreferences(module, sharedPreferences.get());
    }
}
