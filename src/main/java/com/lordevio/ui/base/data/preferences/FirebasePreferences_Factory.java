/*
 * Creates a new FirebasePreferences on each get() call. The SharedPreferences from the provider
 * goes to the constructor, and the stored MembersInjector then sets any injected members on the
 * new object before it is returned. create() and the public constructor take the same two
 * arguments in the same order.
 */
package com.lordevio.ui.base.data.preferences;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class FirebasePreferences_Factory implements Factory<FirebasePreferences> {
  private final MembersInjector<FirebasePreferences> firebasePreferencesMembersInjector;
  private final Provider<SharedPreferences> preferencesProvider;

  public FirebasePreferences_Factory(
      MembersInjector<FirebasePreferences> firebasePreferencesMembersInjector,
      Provider<SharedPreferences> preferencesProvider) {
    this.firebasePreferencesMembersInjector = firebasePreferencesMembersInjector;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public FirebasePreferences get() {
    // Construction comes first, so fields filled by the injector are still unset while the
    // constructor runs.
    return MembersInjectors.injectMembers(
        firebasePreferencesMembersInjector, new FirebasePreferences(preferencesProvider.get()));
  }

  public static Factory<FirebasePreferences> create(
      MembersInjector<FirebasePreferences> firebasePreferencesMembersInjector,
      Provider<SharedPreferences> preferencesProvider) {
    return new FirebasePreferences_Factory(firebasePreferencesMembersInjector, preferencesProvider);
  }
}
