/*
 * Supplies PurchaseRepository instances on demand: the two preference providers are stored when
 * the factory is built, and each get asks both for a value and passes them to a new repository.
 * Nothing is cached here, so callers that need one shared repository must wrap this factory, for
 * example with DoubleCheck.
 */
package editor.video.motion.fast.slow.core.data;

import dagger.internal.Factory;

import com.lordevio.ui.base.data.preferences.PurchasePreferences;
import com.lordevio.ui.base.data.preferences.RewardedPreferences;

import javax.inject.Provider;

public final class PurchaseRepository_Factory implements Factory<PurchaseRepository> {
  private final Provider<PurchasePreferences> purchasePreferencesProvider;

  private final Provider<RewardedPreferences> rewardPreferencesProvider;

  public PurchaseRepository_Factory(
      Provider<PurchasePreferences> purchasePreferencesProvider,
      Provider<RewardedPreferences> rewardPreferencesProvider) {
    this.purchasePreferencesProvider = purchasePreferencesProvider;
    this.rewardPreferencesProvider = rewardPreferencesProvider;
  }

  @Override
  public PurchaseRepository get() {
    // Both providers are read on every call, purchase first and then reward; a null provider
    // passed to create is not caught there and fails here with NullPointerException.
    return new PurchaseRepository(purchasePreferencesProvider.get(), rewardPreferencesProvider.get());
  }

  public static Factory<PurchaseRepository> create(
      Provider<PurchasePreferences> purchasePreferencesProvider,
      Provider<RewardedPreferences> rewardPreferencesProvider) {
    return new PurchaseRepository_Factory(purchasePreferencesProvider, rewardPreferencesProvider);
  }
}
