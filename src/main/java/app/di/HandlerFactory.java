/*
 * Yields the Handler from AppModule.createMainHandler and throws a NullPointerException on null.
 * get() asks the module every time, so the component memoizes it and getMainHandler returns the
 * cached Handler.
 */
package app.di;

import android.os.Handler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HandlerFactory implements Factory<Handler> {
    private final AppModule component;

    public HandlerFactory(AppModule component) {
        this.component = component;
    }

    public static HandlerFactory create(AppModule component) {
        return new HandlerFactory(component);
    }

    public static Handler provideHandler(AppModule component) {
        return Preconditions.checkNotNull(component.createMainHandler(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Handler get() {
        return provideHandler(component);
    }
}
