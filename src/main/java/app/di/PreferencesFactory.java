/*
 * Builds DevicePreferences by passing a Context and a SharedPreferences to
 * PreferencesModule.provideDefaultPreferences, and throws a NullPointerException if the module
 * returns null. get() resolves both providers and then calls the static method. The static method
 * takes plain values, so a caller can use it without creating a factory.
 */
package app.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.lordevio.ui.base.data.preferences.DevicePreferences;

public final class PreferencesFactory implements Factory<DevicePreferences> {
    private final PreferencesModule module;
    private final Provider<Context> context;
    private final Provider<SharedPreferences> sharedPreferences;

    public PreferencesFactory(PreferencesModule module, Provider<Context> context, Provider<SharedPreferences> sharedPreferences) {
        this.module = module;
        this.context = context;
        this.sharedPreferences = sharedPreferences;
    }

    public static PreferencesFactory create(PreferencesModule module, Provider<Context> context, Provider<SharedPreferences> sharedPreferences) {
        return new PreferencesFactory(module, context, sharedPreferences);
    }

    public static DevicePreferences providePreferences(PreferencesModule module, Context context, SharedPreferences sharedPreferences) {
        return Preconditions.checkNotNull(module.provideDefaultPreferences(context, sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public DevicePreferences get() {
        // Both inputs come from memoized providers in the component, so repeated calls pass the
        // same pair. The component memoizes this factory too, and getEditorStore returns the
        // result.
        return providePreferences(module, context.get(), sharedPreferences.get());
    }
}
