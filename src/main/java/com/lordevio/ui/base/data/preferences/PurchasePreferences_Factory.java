/*
 * Produces PurchasePreferences, one of the inputs PurchaseRepository_Factory requests. get()
 * builds the object from the provided SharedPreferences, then lets the stored MembersInjector fill
 * its members and returns that same object.
 */
package com.lordevio.ui.base.data.preferences;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PurchasePreferences_Factory implements Factory<PurchasePreferences> {
  private final MembersInjector<PurchasePreferences> purchasePreferencesMembersInjector;
  /**
   * This provider is queried once per get(), not when the factory is created.
   */
  private final Provider<SharedPreferences> preferencesProvider;

  public PurchasePreferences_Factory(
      MembersInjector<PurchasePreferences> purchasePreferencesMembersInjector,
      Provider<SharedPreferences> preferencesProvider) {
    this.purchasePreferencesMembersInjector = purchasePreferencesMembersInjector;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public PurchasePreferences get() {
    // Member injection runs after construction, so the constructor sees only the SharedPreferences
    // argument, and each get() yields a separate PurchasePreferences.
    return MembersInjectors.injectMembers(
        purchasePreferencesMembersInjector, new PurchasePreferences(preferencesProvider.get()));
  }

  public static Factory<PurchasePreferences> create(
      MembersInjector<PurchasePreferences> purchasePreferencesMembersInjector,
      Provider<SharedPreferences> preferencesProvider) {
    return new PurchasePreferences_Factory(purchasePreferencesMembersInjector, preferencesProvider);
  }
}
