/*
 * Builds a ResourceHelper for Dagger from a Context provider.
 */
package app.resources;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ResourceHelperFactory implements Factory<ResourceHelper> {
    private final Provider<Context> contextProvider;

    public ResourceHelperFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public ResourceHelper get() {
        // A new ResourceHelper per get(), each given the Context the provider returns; create()
        // just wraps the constructor.
        return new ResourceHelper(contextProvider.get());
    }

    public static ResourceHelperFactory create(Provider<Context> contextProvider) {
        return new ResourceHelperFactory(contextProvider);
    }
}
