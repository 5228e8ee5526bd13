/*
 * Static helper that asks PresenterModule.providePresenter for an AppPresenter, throws
 * NullPointerException on null, and caches nothing.
 */
package app.di;

import android.content.Context;

import dagger.internal.Preconditions;

import app.presenter.AppPresenter;

public final class RouterFactory {
    public static AppPresenter provideRouter(PresenterModule module, Context context) {
        return Preconditions.checkNotNull(module.providePresenter(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
