/*
 * Creates a VideoPlayer through PlayerModule each time get() is called, reading the Context from
 * its provider first. There is no caching, so DaggerAppComponent.player() returns whatever the
 * module gives on that call. A null from the module raises NullPointerException.
 */
package com.lordevio.core.injection;

import android.content.Context;

import com.lordevio.ui.edit.player.VideoPlayer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlayerModule_ProvidePlayerFactory implements Factory<VideoPlayer> {
  private final PlayerModule module;

  private final Provider<Context> contextProvider;

  public PlayerModule_ProvidePlayerFactory(
      PlayerModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public VideoPlayer get() {
    return Preconditions.checkNotNull(
        module.providePlayer(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VideoPlayer> create(
      PlayerModule module, Provider<Context> contextProvider) {
    return new PlayerModule_ProvidePlayerFactory(module, contextProvider);
  }
}
