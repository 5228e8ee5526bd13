/*
 * Supplies RemoteConfigManager instances through dagger's Factory contract, from providers of the
 * Firebase preferences, the local override preferences and the purchase repository. Each get()
 * resolves all three providers and builds a fresh manager, so no instance is kept here.
 */
package app.analytics2;

import app.billing.PurchaseRepository;
import com.lordevio.ui.base.data.preferences.FirebasePreferences;
import com.lordevio.ui.base.data.preferences.OverridePreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class RemoteConfigManagerFactory implements Factory<RemoteConfigManager> {
    private final Provider<FirebasePreferences> preferencesProvider;
    private final Provider<OverridePreferences> overridePreferencesProvider;
    private final Provider<PurchaseRepository> purchasesProvider;

    public RemoteConfigManagerFactory(Provider<FirebasePreferences> preferencesProvider, Provider<OverridePreferences> overridePreferencesProvider, Provider<PurchaseRepository> purchasesProvider) {
        this.preferencesProvider = preferencesProvider;
        this.overridePreferencesProvider = overridePreferencesProvider;
        this.purchasesProvider = purchasesProvider;
    }

    @Override
    public RemoteConfigManager get() {
        // Providers are read only here and not in the constructor, so building the factory asks
        // none of them for a value; each get() sees whatever they return at that moment.
        return new RemoteConfigManager(preferencesProvider.get(), overridePreferencesProvider.get(), purchasesProvider.get());
    }

    public static RemoteConfigManagerFactory create(Provider<FirebasePreferences> preferencesProvider, Provider<OverridePreferences> overridePreferencesProvider, Provider<PurchaseRepository> purchasesProvider) {
        return new RemoteConfigManagerFactory(preferencesProvider, overridePreferencesProvider, purchasesProvider);
    }
}
