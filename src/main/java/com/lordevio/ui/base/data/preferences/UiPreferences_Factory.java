/*
 * Makes UiPreferences objects by constructing each one around a SharedPreferences from the
 * provider and then passing it through the stored MembersInjector, which sets injected fields
 * before get() returns it.
 */
package com.lordevio.ui.base.data.preferences;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class UiPreferences_Factory implements Factory<UiPreferences> {
  private final MembersInjector<UiPreferences> uiPreferencesMembersInjector;
  private final Provider<SharedPreferences> preferencesProvider;

  public UiPreferences_Factory(
      MembersInjector<UiPreferences> uiPreferencesMembersInjector,
      Provider<SharedPreferences> preferencesProvider) {
    this.uiPreferencesMembersInjector = uiPreferencesMembersInjector;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public UiPreferences get() {
    // A new UiPreferences is built per call, and its constructor cannot depend on member-injected
    // fields because injection happens afterwards.
    return MembersInjectors.injectMembers(
        uiPreferencesMembersInjector, new UiPreferences(preferencesProvider.get()));
  }

  public static Factory<UiPreferences> create(
      MembersInjector<UiPreferences> uiPreferencesMembersInjector,
      Provider<SharedPreferences> preferencesProvider) {
    return new UiPreferences_Factory(uiPreferencesMembersInjector, preferencesProvider);
  }
}
