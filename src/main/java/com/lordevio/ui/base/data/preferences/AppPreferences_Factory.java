/*
 * Produces an AppPreferences by constructing it around a SharedPreferences from the provider and
 * then handing it to the stored MembersInjector, so any field injection happens after
 * construction. MembersInjectors.injectMembers returns that same object, which get() passes back,
 * and each call creates a new instance.
 */
package com.lordevio.ui.base.data.preferences;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class AppPreferences_Factory implements Factory<AppPreferences> {
  private final MembersInjector<AppPreferences> appPreferencesMembersInjector;
  private final Provider<SharedPreferences> preferencesProvider;

  public AppPreferences_Factory(
      MembersInjector<AppPreferences> appPreferencesMembersInjector,
      Provider<SharedPreferences> preferencesProvider) {
    this.appPreferencesMembersInjector = appPreferencesMembersInjector;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public AppPreferences get() {
    // Because injection follows the constructor, the AppPreferences constructor must not rely on
    // injected fields.
    return MembersInjectors.injectMembers(
        appPreferencesMembersInjector, new AppPreferences(preferencesProvider.get()));
  }

  public static Factory<AppPreferences> create(
      MembersInjector<AppPreferences> appPreferencesMembersInjector,
      Provider<SharedPreferences> preferencesProvider) {
    return new AppPreferences_Factory(appPreferencesMembersInjector, preferencesProvider);
  }
}
