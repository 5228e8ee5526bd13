/*
 * Dagger factory that makes a new DefaultBackendProvider on every get call, from a context and a
 * BackendBuilder. Both come fresh from their providers at the time of that call.
 */
package transport.backends;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class TransportBackendFactoryProvider implements Factory<DefaultBackendProvider> {
    private final Provider<Context> contextProvider;
    private final Provider<BackendBuilder> builderProvider;

    public TransportBackendFactoryProvider(Provider<Context> contextProvider, Provider<BackendBuilder> builderProvider) {
        this.contextProvider = contextProvider;
        this.builderProvider = builderProvider;
    }

    @Override
    public DefaultBackendProvider get() {
        return newInstance(contextProvider.get(), builderProvider.get());
    }

    public static TransportBackendFactoryProvider create(
            Provider<Context> contextProvider, Provider<BackendBuilder> builderProvider) {
        return new TransportBackendFactoryProvider(contextProvider, builderProvider);
    }

    /**
     * The builder parameter has type Object and is cast here. Passing anything other than a
     * BackendBuilder throws ClassCastException at this point.
     */
    public static DefaultBackendProvider newInstance(Context context, Object builder) {
        return new DefaultBackendProvider(context, (BackendBuilder) builder);
    }
}
