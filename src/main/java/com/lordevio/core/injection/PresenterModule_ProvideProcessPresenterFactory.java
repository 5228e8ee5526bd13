/*
 * Obtains a ProcessPresenter from PresenterModule, using a Context read from the provider on each
 * get(). It holds no instance, so every ExecuteFragment injected through DaggerAppComponent causes
 * a new module call. A null presenter fails with NullPointerException, and create() is only a
 * static way to build this factory.
 */
package com.lordevio.core.injection;

import android.content.Context;

import com.lordevio.ui.processing.presenter.ProcessPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ProvideProcessPresenterFactory
    implements Factory<ProcessPresenter> {
  private final PresenterModule module;

  private final Provider<Context> contextProvider;

  public PresenterModule_ProvideProcessPresenterFactory(
      PresenterModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ProcessPresenter get() {
    return Preconditions.checkNotNull(
        module.provideProcessPresenter(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProcessPresenter> create(
      PresenterModule module, Provider<Context> contextProvider) {
    return new PresenterModule_ProvideProcessPresenterFactory(module, contextProvider);
  }
}
