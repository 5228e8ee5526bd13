package app.di;

import android.content.Context;

import app.edit.player.SourcePlayer;

public final class RepositoryFactory implements km.a_2 {
    /**
     * The component calls this directly on each getPresenterStore, with no provider in between.
     */
    public static SourcePlayer provideRepository(PlayerModule module, Context context) {
        return dk.b_2.c(module.providePlayer(context));
    }
}
