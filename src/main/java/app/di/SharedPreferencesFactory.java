package app.di;

import android.content.SharedPreferences;

/**
 * Supplies the SharedPreferences that every preference store in the component is built on. Each
 * get() calls the module again.
 */
public final class SharedPreferencesFactory implements km.a_2 {
    private final AppModule component;

    public SharedPreferencesFactory(AppModule component) {
        this.component = component;
    }

    public static SharedPreferencesFactory create(AppModule component) {
        return new SharedPreferencesFactory(component);
    }

    public static SharedPreferences provideSharedPreferences(AppModule component) {
        return dk.b_2.c(component.provideSharedPreferences());
    }

    @Override
    public SharedPreferences get() {
        return provideSharedPreferences(component);
    }
}
