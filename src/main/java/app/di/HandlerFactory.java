package app.di;

import android.os.Handler;

public final class HandlerFactory implements km.a_2 {
    private final AppModule component;

    public HandlerFactory(AppModule component) {
        this.component = component;
    }

    public static HandlerFactory create(AppModule component) {
        return new HandlerFactory(component);
    }

    /**
     * get() runs this on every call, and nothing in this class keeps the Handler between calls.
     */
    public static Handler provideHandler(AppModule component) {
        return dk.b_2.c(component.createMainHandler());
    }

    @Override
    public Handler get() {
        return provideHandler(component);
    }
}
