/*
 * Builds PredictPreferences, the only preferences type in this set that also takes a Gson, by
 * constructing it from a Gson and a SharedPreferences and then applying the stored MembersInjector
 * before returning it. Each get() makes a new object and asks both providers again.
 */
package com.lordevio.ui.base.data.preferences;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PredictPreferences_Factory implements Factory<PredictPreferences> {
  private final MembersInjector<PredictPreferences> predictPreferencesMembersInjector;
  private final Provider<Gson> gsonProvider;
  private final Provider<SharedPreferences> preferencesProvider;

  public PredictPreferences_Factory(
      MembersInjector<PredictPreferences> predictPreferencesMembersInjector,
      Provider<Gson> gsonProvider,
      Provider<SharedPreferences> preferencesProvider) {
    this.predictPreferencesMembersInjector = predictPreferencesMembersInjector;
    this.gsonProvider = gsonProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public PredictPreferences get() {
    return MembersInjectors.injectMembers(
        predictPreferencesMembersInjector,
        new PredictPreferences(gsonProvider.get(), preferencesProvider.get()));
  }

  public static Factory<PredictPreferences> create(
      MembersInjector<PredictPreferences> predictPreferencesMembersInjector,
      Provider<Gson> gsonProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new PredictPreferences_Factory(
        predictPreferencesMembersInjector, gsonProvider, preferencesProvider);
  }
}
