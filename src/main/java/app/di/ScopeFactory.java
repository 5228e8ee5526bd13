package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.cache.BitmapCache;

public final class ScopeFactory implements Factory<BitmapCache> {
    private final AppModule component;

    public ScopeFactory(AppModule component) {
        this.component = component;
    }

    /**
     * Returns the module's createTemplateStore result passed through Preconditions.checkNotNull. It is static so
     * callers need no factory instance.
     */
    public static BitmapCache provideScope(AppModule component) {
        return Preconditions.checkNotNull(component.createTemplateStore(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ScopeFactory create(AppModule component) {
        return new ScopeFactory(component);
    }

    @Override
    public BitmapCache get() {
        return provideScope(component);
    }
}
