/*
 * Dagger factory for the OkHttpClient made by TemplatesApiFactory.createClient. Each get() asks
 * the module again and keeps nothing, and a null client throws a NullPointerException with the
 * message below.
 */
package editor.templates;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public final class TemplatesHttpClientFactory implements Factory<OkHttpClient> {
    private final TemplatesApiFactory module;

    public TemplatesHttpClientFactory(TemplatesApiFactory module) {
        this.module = module;
    }

    @Override
    public OkHttpClient get() {
        return Preconditions.checkNotNull(module.createClient(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static TemplatesHttpClientFactory create(TemplatesApiFactory module) {
        return new TemplatesHttpClientFactory(module);
    }
}
