/*
 * Supplies PredictApi to Dagger by passing a Retrofit.Builder from its provider to the module's
 * createPredictApi method.
 */
package app.predict;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class PredictApiFactory implements Factory<PredictApi> {
    private final PredictClientFactory module;
    private final Provider<Retrofit.Builder> builderProvider;

    public PredictApiFactory(PredictClientFactory module, Provider<Retrofit.Builder> builderProvider) {
        this.module = module;
        this.builderProvider = builderProvider;
    }

    @Override
    public PredictApi get() {
        // Preconditions.checkNotNull throws a NullPointerException carrying the quoted message if
        // createPredictApi returns null, so a missing API fails at this point instead of being
        // injected as null.
        return Preconditions.checkNotNull(module.createPredictApi(builderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static PredictApiFactory create(PredictClientFactory module, Provider<Retrofit.Builder> builderProvider) {
        return new PredictApiFactory(module, builderProvider);
    }
}
