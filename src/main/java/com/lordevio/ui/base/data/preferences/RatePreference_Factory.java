package com.lordevio.ui.base.data.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class RatePreference_Factory implements Factory<RatePreferences> {
  private final MembersInjector<RatePreferences> ratePreferenceMembersInjector;
  private final Provider<Context> contextProvider;
  private final Provider<SharedPreferences> preferencesProvider;

  public RatePreference_Factory(
      MembersInjector<RatePreferences> ratePreferenceMembersInjector,
      Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider) {
    this.ratePreferenceMembersInjector = ratePreferenceMembersInjector;
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public RatePreferences get() {
    // The argument order matches the RatePreferences constructor: Context, then SharedPreferences.
    // Members are injected only once the constructor has finished, so the constructor cannot use
    // injected fields. A new RatePreferences is created on every get().
    return MembersInjectors.injectMembers(
        ratePreferenceMembersInjector,
        new RatePreferences(contextProvider.get(), preferencesProvider.get()));
  }

  public static Factory<RatePreferences> create(
      MembersInjector<RatePreferences> ratePreferenceMembersInjector,
      Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new RatePreference_Factory(
        ratePreferenceMembersInjector, contextProvider, preferencesProvider);
  }
}
