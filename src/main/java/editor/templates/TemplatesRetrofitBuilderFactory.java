/*
 * Dagger factory for the Retrofit.Builder that TemplatesApiFactory.createBuilder makes from an
 * OkHttpClient and a Gson. Each get() takes both from their providers first and then calls the
 * module. No builder is kept between calls.
 */
package editor.templates;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class TemplatesRetrofitBuilderFactory implements Factory<Retrofit.Builder> {
    private final TemplatesApiFactory module;
    private final Provider<OkHttpClient> clientProvider;
    private final Provider<Gson> gsonProvider;

    public TemplatesRetrofitBuilderFactory(TemplatesApiFactory module, Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public Retrofit.Builder get() {
        // A null builder from the module is not returned: checkNotNull throws a
        // NullPointerException that carries this message.
        return Preconditions.checkNotNull(module.createBuilder(clientProvider.get(), gsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static TemplatesRetrofitBuilderFactory create(TemplatesApiFactory module, Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
        return new TemplatesRetrofitBuilderFactory(module, clientProvider, gsonProvider);
    }
}
