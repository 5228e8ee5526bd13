/*
 * Supplies a Retrofit.Builder to Dagger: get() takes an OkHttpClient and a Gson from their
 * providers and passes both to the module's createRetrofitBuilder. The module is held directly
 * rather than through a provider, so every call goes to the same module object.
 */
package app.predict;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class PredictRetrofitBuilderFactory implements Factory<Retrofit.Builder> {
    private final PredictClientFactory module;
    private final Provider<OkHttpClient> clientProvider;
    private final Provider<Gson> gsonProvider;

    public PredictRetrofitBuilderFactory(PredictClientFactory module, Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public Retrofit.Builder get() {
        // If the module returns null, checkNotNull throws a NullPointerException with the quoted
        // message.
        return Preconditions.checkNotNull(module.createRetrofitBuilder(clientProvider.get(), gsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static PredictRetrofitBuilderFactory create(PredictClientFactory module, Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
        return new PredictRetrofitBuilderFactory(module, clientProvider, gsonProvider);
    }
}
