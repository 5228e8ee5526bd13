/*
 * Supplies the GiftPreferences type that PurchaseRepository_Factory asks for. get() wraps the
 * provided SharedPreferences in a new GiftPreferences, then runs the stored MembersInjector over
 * it and returns the injected object.
 */
package com.lordevio.ui.base.data.preferences;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class GiftPreferences_Factory implements Factory<GiftPreferences> {
  private final MembersInjector<GiftPreferences> giftPreferencesMembersInjector;
  private final Provider<SharedPreferences> preferencesProvider;

  public GiftPreferences_Factory(
      MembersInjector<GiftPreferences> giftPreferencesMembersInjector,
      Provider<SharedPreferences> preferencesProvider) {
    this.giftPreferencesMembersInjector = giftPreferencesMembersInjector;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public GiftPreferences get() {
    // A new instance is built on each call, so any sharing across callers has to come from scoping
    // outside this class.
    return MembersInjectors.injectMembers(
        giftPreferencesMembersInjector, new GiftPreferences(preferencesProvider.get()));
  }

  public static Factory<GiftPreferences> create(
      MembersInjector<GiftPreferences> giftPreferencesMembersInjector,
      Provider<SharedPreferences> preferencesProvider) {
    return new GiftPreferences_Factory(giftPreferencesMembersInjector, preferencesProvider);
  }
}
