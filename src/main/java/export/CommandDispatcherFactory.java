/*
 * Dagger Factory that builds a new CommandDispatcher on every get() call. It pulls an
 * FfmpegExecutor and a ComposerExecutor from their providers at that moment, so it keeps nothing
 * between calls. create() is the static way to build the factory.
 */
package export;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CommandDispatcherFactory implements Factory<CommandDispatcher> {
    private final Provider<FfmpegExecutor> ffmpegExecutorProvider;
    private final Provider<ComposerExecutor> glCommandExecutorProvider;

    public CommandDispatcherFactory(Provider<FfmpegExecutor> ffmpegExecutorProvider, Provider<ComposerExecutor> glCommandExecutorProvider) {
        this.ffmpegExecutorProvider = ffmpegExecutorProvider;
        this.glCommandExecutorProvider = glCommandExecutorProvider;
    }

    @Override
    public CommandDispatcher get() {
        // The ffmpeg executor is passed first and the composer executor second, in the
        // constructor's parameter order.
        return new CommandDispatcher(ffmpegExecutorProvider.get(), glCommandExecutorProvider.get());
    }

    public static CommandDispatcherFactory create(Provider<FfmpegExecutor> ffmpegExecutorProvider, Provider<ComposerExecutor> glCommandExecutorProvider) {
        return new CommandDispatcherFactory(ffmpegExecutorProvider, glCommandExecutorProvider);
    }
}
