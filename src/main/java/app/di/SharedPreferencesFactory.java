/*
 * Yields the SharedPreferences from AppModule.createSharedPreferences and throws a
 * NullPointerException on null. The component memoizes it, and that one instance underlies most
 * preference providers, CommandStateStore, AudioIdStore and PredictPreferences.
 */
package app.di;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
    private final AppModule component;

    public SharedPreferencesFactory(AppModule component) {
        this.component = component;
    }

    public static SharedPreferencesFactory create(AppModule component) {
        return new SharedPreferencesFactory(component);
    }

    public static SharedPreferences provideSharedPreferences(AppModule component) {
        return Preconditions.checkNotNull(component.createSharedPreferences(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public SharedPreferences get() {
        return provideSharedPreferences(component);
    }
}
