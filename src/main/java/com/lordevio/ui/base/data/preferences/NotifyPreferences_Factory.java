/*
 * Builds NotifyPreferences in two phases: constructor injection with a SharedPreferences from the
 * provider, then member injection through the stored MembersInjector. get() returns the object
 * only after both phases, and each call repeats them on a new instance.
 */
package com.lordevio.ui.base.data.preferences;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class NotifyPreferences_Factory implements Factory<NotifyPreferences> {
  private final MembersInjector<NotifyPreferences> notifyPreferencesMembersInjector;
  /**
   * This provider is read on every get(), so the SharedPreferences used can differ between calls
   * if the provider does not cache.
   */
  private final Provider<SharedPreferences> preferencesProvider;

  public NotifyPreferences_Factory(
      MembersInjector<NotifyPreferences> notifyPreferencesMembersInjector,
      Provider<SharedPreferences> preferencesProvider) {
    this.notifyPreferencesMembersInjector = notifyPreferencesMembersInjector;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public NotifyPreferences get() {
    return MembersInjectors.injectMembers(
        notifyPreferencesMembersInjector, new NotifyPreferences(preferencesProvider.get()));
  }

  public static Factory<NotifyPreferences> create(
      MembersInjector<NotifyPreferences> notifyPreferencesMembersInjector,
      Provider<SharedPreferences> preferencesProvider) {
    return new NotifyPreferences_Factory(notifyPreferencesMembersInjector, preferencesProvider);
  }
}
