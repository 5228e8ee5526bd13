/*
 * Supplies an OkHttpClient to Dagger by calling the module's createHttpClient, which takes no
 * further inputs.
 */
package app.predict;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public final class PredictHttpClientFactory implements Factory<OkHttpClient> {
    private final PredictClientFactory module;

    public PredictHttpClientFactory(PredictClientFactory module) {
        this.module = module;
    }

    @Override
    public OkHttpClient get() {
        // A null client from the module stops here with a NullPointerException carrying the quoted
        // message.
        return Preconditions.checkNotNull(module.createHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static PredictHttpClientFactory create(PredictClientFactory module) {
        return new PredictHttpClientFactory(module);
    }
}
