/*
 * Constructs a PurchaseRepository from three dependencies: purchase preferences, gift preferences
 * and a StoreRepository, each obtained from its own Provider when get() runs. Only the providers
 * are held between calls, so every get() yields a new repository built from whatever those
 * providers return at that moment.
 */
package com.lordevio.ui.base.billing;

import com.lordevio.core.data.StoreRepository;
import com.lordevio.ui.base.data.preferences.GiftPreferences;
import com.lordevio.ui.base.data.preferences.PurchasePreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PurchaseRepository_Factory implements Factory<PurchaseRepository> {
  private final Provider<PurchasePreferences> purchasePreferencesProvider;
  private final Provider<GiftPreferences> giftPreferencesProvider;
  private final Provider<StoreRepository> storeRepositoryProvider;

  public PurchaseRepository_Factory(Provider<PurchasePreferences> purchasePreferencesProvider, Provider<GiftPreferences> giftPreferencesProvider, Provider<StoreRepository> storeRepositoryProvider) {
    this.purchasePreferencesProvider = purchasePreferencesProvider;
    this.giftPreferencesProvider = giftPreferencesProvider;
    this.storeRepositoryProvider = storeRepositoryProvider;
  }

  @Override
  public PurchaseRepository get() {
    // Java evaluates arguments left to right, so the providers are asked in constructor order:
    // purchase preferences, then gift preferences, then the store repository.
    return new PurchaseRepository(purchasePreferencesProvider.get(), giftPreferencesProvider.get(), storeRepositoryProvider.get());
  }

  public static Factory<PurchaseRepository> create(Provider<PurchasePreferences> purchasePreferencesProvider, Provider<GiftPreferences> giftPreferencesProvider, Provider<StoreRepository> storeRepositoryProvider) {
    return new PurchaseRepository_Factory(purchasePreferencesProvider, giftPreferencesProvider, storeRepositoryProvider);
  }
}
