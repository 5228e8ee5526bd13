package app.di;

import android.content.Context;

public final class ContextFactory implements km.a_2 {
    private final AppModule component;

    public ContextFactory(AppModule component) {
        this.component = component;
    }

    public static ContextFactory create(AppModule component) {
        return new ContextFactory(component);
    }

    /**
     * No Context is stored here; every get() asks the module again through provideContext.
     */
    public static Context provideContext(AppModule component) {
        return dk.b_2.c(component.provideContext());
    }

    @Override
    public Context get() {
        return provideContext(component);
    }
}
