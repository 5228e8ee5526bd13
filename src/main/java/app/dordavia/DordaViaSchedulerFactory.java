/*
 * Supplies DordaViaScheduler instances through dagger's Factory contract, from providers of the UI
 * preferences, the app preferences and a Context. Each get() resolves all three providers and
 * builds a new scheduler, and none is kept here.
 */
package app.dordavia;

import android.content.Context;
import com.lordevio.ui.base.data.preferences.AppPreferences;
import com.lordevio.ui.base.data.preferences.UiPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class DordaViaSchedulerFactory implements Factory<DordaViaScheduler> {
    private final Provider<UiPreferences> uiPreferencesProvider;
    private final Provider<AppPreferences> appPreferencesProvider;
    private final Provider<Context> contextProvider;

    public DordaViaSchedulerFactory(Provider<UiPreferences> uiPreferencesProvider, Provider<AppPreferences> appPreferencesProvider, Provider<Context> contextProvider) {
        this.uiPreferencesProvider = uiPreferencesProvider;
        this.appPreferencesProvider = appPreferencesProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public DordaViaScheduler get() {
        // The Context is resolved on each call as well, so the scheduler gets whatever Context the
        // provider binds at that moment.
        return new DordaViaScheduler(uiPreferencesProvider.get(), appPreferencesProvider.get(), contextProvider.get());
    }

    public static DordaViaSchedulerFactory create(Provider<UiPreferences> uiPreferencesProvider, Provider<AppPreferences> appPreferencesProvider, Provider<Context> contextProvider) {
        return new DordaViaSchedulerFactory(uiPreferencesProvider, appPreferencesProvider, contextProvider);
    }
}
