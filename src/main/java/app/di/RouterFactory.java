package app.di;

import android.content.Context;

import router.Router;

public final class RouterFactory implements km.a_2 {
    /**
     * The component's provideRouter calls this for every injected ExecuteFragment.
     */
    public static Router provideRouter(PresenterModule module, Context context) {
        return dk.b_2.c(module.providePresenter(context));
    }
}
