/*
 * Dagger Factory that builds a fresh FfmpegExecutor from the provided Context on every get() call,
 * with no caching. create() wraps a Context provider.
 */
package export;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class FfmpegExecutorFactory implements Factory<FfmpegExecutor> {
    private final Provider<Context> contextProvider;

    public FfmpegExecutorFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public FfmpegExecutor get() {
        // The Context is fetched when get() runs, not when the factory is built.
        return new FfmpegExecutor(contextProvider.get());
    }

    public static FfmpegExecutorFactory create(Provider<Context> contextProvider) {
        return new FfmpegExecutorFactory(contextProvider);
    }
}
