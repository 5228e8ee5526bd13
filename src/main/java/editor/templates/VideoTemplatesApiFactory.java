/*
 * Dagger factory for VideoTemplatesApi. Each get() takes a Retrofit.Builder from its provider and
 * hands it to TemplatesApiFactory.createApi, keeping nothing between calls. A null api fails in
 * checkNotNull.
 */
package editor.templates;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class VideoTemplatesApiFactory implements Factory<VideoTemplatesApi> {
    private final TemplatesApiFactory module;
    private final Provider<Retrofit.Builder> builderProvider;

    public VideoTemplatesApiFactory(TemplatesApiFactory module, Provider<Retrofit.Builder> builderProvider) {
        this.module = module;
        this.builderProvider = builderProvider;
    }

    @Override
    public VideoTemplatesApi get() {
        return Preconditions.checkNotNull(module.createApi(builderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static VideoTemplatesApiFactory create(TemplatesApiFactory module, Provider<Retrofit.Builder> builderProvider) {
        return new VideoTemplatesApiFactory(module, builderProvider);
    }
}
