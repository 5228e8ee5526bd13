/*
 * Supplies PurchaseRepository instances through dagger's Factory contract, from providers of the
 * purchase, override and rewarded preferences. get() resolves the three providers on every call
 * and passes them in the order the constructor takes them. PurchaseRepository reads a SKU's state
 * by checking the override first and the stored purchase second. No instance is kept, so each
 * get() gives a new repository over whatever preferences the providers return.
 */
package app.billing;

import com.lordevio.ui.base.data.preferences.OverridePreferences;
import com.lordevio.ui.base.data.preferences.PurchasePreferences;
import com.lordevio.ui.base.data.preferences.RewardedPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PurchaseRepositoryFactory implements Factory<PurchaseRepository> {
    private final Provider<PurchasePreferences> purchasePreferencesProvider;
    private final Provider<OverridePreferences> overridePreferencesProvider;
    private final Provider<RewardedPreferences> rewardedPreferencesProvider;

    public PurchaseRepositoryFactory(Provider<PurchasePreferences> purchasePreferencesProvider, Provider<OverridePreferences> overridePreferencesProvider, Provider<RewardedPreferences> rewardedPreferencesProvider) {
        this.purchasePreferencesProvider = purchasePreferencesProvider;
        this.overridePreferencesProvider = overridePreferencesProvider;
        this.rewardedPreferencesProvider = rewardedPreferencesProvider;
    }

    @Override
    public PurchaseRepository get() {
        return new PurchaseRepository(purchasePreferencesProvider.get(), overridePreferencesProvider.get(), rewardedPreferencesProvider.get());
    }

    /**
     * Static entry point that only wraps the constructor; no provider is read until get().
     */
    public static PurchaseRepositoryFactory create(Provider<PurchasePreferences> purchasePreferencesProvider, Provider<OverridePreferences> overridePreferencesProvider, Provider<RewardedPreferences> rewardedPreferencesProvider) {
        return new PurchaseRepositoryFactory(purchasePreferencesProvider, overridePreferencesProvider, rewardedPreferencesProvider);
    }
}
