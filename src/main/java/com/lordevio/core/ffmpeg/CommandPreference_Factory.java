/*
 * Supplies CommandPreference objects to Dagger, each wrapping the SharedPreferences that the
 * stored provider returns at the moment get is called. create is a static shortcut for the
 * constructor.
 */
package com.lordevio.core.ffmpeg;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommandPreference_Factory implements Factory<CommandPreference> {
  private final Provider<SharedPreferences> preferencesProvider;

  public CommandPreference_Factory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public CommandPreference get() {
    return new CommandPreference(preferencesProvider.get());
  }

  public static Factory<CommandPreference> create(Provider<SharedPreferences> preferencesProvider) {
    return new CommandPreference_Factory(preferencesProvider);
  }
}
