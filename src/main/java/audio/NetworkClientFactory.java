/*
 * Supplies the OkHttpClient that NetworkModule builds, with one buildClient() call per get().
 */
package audio;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public final class NetworkClientFactory implements Factory<OkHttpClient> {
    private final NetworkModule module;

    public NetworkClientFactory(NetworkModule module) {
        this.module = module;
    }

    @Override
    public OkHttpClient get() {
        // A null from buildClient() fails here with a NullPointerException carrying this message,
        // so it never reaches the code that receives the client.
        return Preconditions.checkNotNull(module.buildClient(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static NetworkClientFactory create(NetworkModule module) {
        return new NetworkClientFactory(module);
    }
}
