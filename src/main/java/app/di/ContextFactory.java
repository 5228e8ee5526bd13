/*
 * Yields the Context from AppModule.provideContext and throws a NullPointerException on null. The
 * component wraps this factory in DoubleCheck.provider as the first provider that initialize
 * builds.
 */
package app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
    private final AppModule component;

    public ContextFactory(AppModule component) {
        this.component = component;
    }

    public static ContextFactory create(AppModule component) {
        return new ContextFactory(component);
    }

    public static Context provideContext(AppModule component) {
        return Preconditions.checkNotNull(component.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Context get() {
        return provideContext(component);
    }
}
