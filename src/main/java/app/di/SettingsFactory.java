package app.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordevio.ui.base.data.preferences.RatePreferences;

public final class SettingsFactory implements km.a_2 {
    private final PreferencesModule module;
    private final km.a_2<Context> context;
    private final km.a_2<SharedPreferences> sharedPreferences;

    public SettingsFactory(PreferencesModule module, km.a_2<Context> context, km.a_2<SharedPreferences> sharedPreferences) {
        this.module = module;
        this.context = context;
        this.sharedPreferences = sharedPreferences;
    }

    public static SettingsFactory create(PreferencesModule module, km.a_2<Context> context, km.a_2<SharedPreferences> sharedPreferences) {
        return new SettingsFactory(module, context, sharedPreferences);
    }

    /**
     * Same inputs as PreferencesFactory, but routed to provideMainPreferences; the result is what
     * getNotifyStore exposes.
     */
    public static RatePreferences provideSettings(PreferencesModule module, Context context, SharedPreferences sharedPreferences) {
        return dk.b_2.c(module.provideMainPreferences(context, sharedPreferences));
    }

    /**
     * Context and SharedPreferences are fetched from their providers on each call.
     */
    @Override
    public RatePreferences get() {
        return provideSettings(module, context.get(), sharedPreferences.get());
    }
}
