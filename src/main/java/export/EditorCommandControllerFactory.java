/*
 * Dagger Factory for EditorCommandController. Each get() asks the Context provider and the
 * CommandDispatcher provider for a value and hands both to a new controller. Whether those values
 * are shared between calls depends on the providers.
 */
package export;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class EditorCommandControllerFactory implements Factory<EditorCommandController> {
    private final Provider<Context> contextProvider;
    private final Provider<CommandDispatcher> executorProvider;

    public EditorCommandControllerFactory(Provider<Context> contextProvider, Provider<CommandDispatcher> executorProvider) {
        this.contextProvider = contextProvider;
        this.executorProvider = executorProvider;
    }

    @Override
    public EditorCommandController get() {
        // The Context comes first and the dispatcher second, in the constructor's parameter order.
        return new EditorCommandController(contextProvider.get(), executorProvider.get());
    }

    public static EditorCommandControllerFactory create(Provider<Context> contextProvider, Provider<CommandDispatcher> executorProvider) {
        return new EditorCommandControllerFactory(contextProvider, executorProvider);
    }
}
