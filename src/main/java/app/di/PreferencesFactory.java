package app.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordevio.ui.base.data.preferences.DevicePreferences;

public final class PreferencesFactory implements km.a_2 {
    private final PreferencesModule module;
    private final km.a_2<Context> context;
    private final km.a_2<SharedPreferences> sharedPreferences;

    public PreferencesFactory(PreferencesModule module, km.a_2<Context> context, km.a_2<SharedPreferences> sharedPreferences) {
        this.module = module;
        this.context = context;
        this.sharedPreferences = sharedPreferences;
    }

    public static PreferencesFactory create(PreferencesModule module, km.a_2<Context> context, km.a_2<SharedPreferences> sharedPreferences) {
        return new PreferencesFactory(module, context, sharedPreferences);
    }

    /**
     * Needs both a Context and SharedPreferences. The component passes the same SharedPreferences
     * provider it gives every other preference store.
     */
    public static DevicePreferences providePreferences(PreferencesModule module, Context context, SharedPreferences sharedPreferences) {
        return dk.b_2.c(module.provideDefaultPreferences(context, sharedPreferences));
    }

    /**
     * Both providers are read on every call, before the module method runs.
     */
    @Override
    public DevicePreferences get() {
        return providePreferences(module, context.get(), sharedPreferences.get());
    }
}
