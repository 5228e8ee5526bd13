/*
 * Static helper that asks PlayerModule.providePlayer for a SourcePlayer, throws
 * NullPointerException on null, and caches nothing.
 */
package app.di;

import android.content.Context;

import dagger.internal.Preconditions;

import app.edit.player.SourcePlayer;

public final class RepositoryFactory {
    public static SourcePlayer provideRepository(PlayerModule module, Context context) {
        return Preconditions.checkNotNull(module.providePlayer(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
