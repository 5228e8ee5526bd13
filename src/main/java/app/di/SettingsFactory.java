/*
 * Builds RatePreferences by passing a Context and a SharedPreferences to
 * PreferencesModule.provideMainPreferences, and throws a NullPointerException if the module
 * returns null. get() resolves both providers and then calls the static method. The component
 * memoizes the factory as preferencesHolder and returns it through getNotifyStore.
 */
package app.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.lordevio.ui.base.data.preferences.RatePreferences;

public final class SettingsFactory implements Factory<RatePreferences> {
    private final PreferencesModule module;
    private final Provider<Context> context;
    private final Provider<SharedPreferences> sharedPreferences;

    public SettingsFactory(PreferencesModule module, Provider<Context> context, Provider<SharedPreferences> sharedPreferences) {
        this.module = module;
        this.context = context;
        this.sharedPreferences = sharedPreferences;
    }

    public static SettingsFactory create(PreferencesModule module, Provider<Context> context, Provider<SharedPreferences> sharedPreferences) {
        return new SettingsFactory(module, context, sharedPreferences);
    }

    public static RatePreferences provideSettings(PreferencesModule module, Context context, SharedPreferences sharedPreferences) {
        return Preconditions.checkNotNull(module.provideMainPreferences(context, sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Resolves the context provider before the SharedPreferences provider, and only then calls the
     * module.
     */
    @Override
    public RatePreferences get() {
        return provideSettings(module, context.get(), sharedPreferences.get());
    }
}
