/*
 * Dagger Factory that builds a fresh ComposerExecutor from the provided Context on every get()
 * call, with no caching. create() wraps a Context provider.
 */
package export;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ComposerExecutorFactory implements Factory<ComposerExecutor> {
    private final Provider<Context> contextProvider;

    public ComposerExecutorFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public ComposerExecutor get() {
        // The Context is fetched when get() runs, not when the factory is built.
        return new ComposerExecutor(contextProvider.get());
    }

    public static ComposerExecutorFactory create(Provider<Context> contextProvider) {
        return new ComposerExecutorFactory(contextProvider);
    }
}
