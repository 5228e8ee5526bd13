package app.di;

import app.cache.BitmapCache;

public final class ScopeFactory implements km.a_2 {
    private final AppModule component;

    public ScopeFactory(AppModule component) {
        this.component = component;
    }

    /**
     * Returns the module's createTemplateStore result passed through dk.b_2.c. It is static so
     * callers need no factory instance.
     */
    public static BitmapCache provideScope(AppModule component) {
        return dk.b_2.c(component.createTemplateStore());
    }

    public static ScopeFactory create(AppModule component) {
        return new ScopeFactory(component);
    }

    @Override
    public BitmapCache get() {
        return provideScope(component);
    }
}
