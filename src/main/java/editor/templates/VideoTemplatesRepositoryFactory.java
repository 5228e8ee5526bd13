/*
 * Dagger factory that builds a new VideoTemplatesRepository on each get(), taking its
 * VideoTemplatesApi from the provider at that moment. The repository comes from its constructor,
 * which cannot return null, so no null check applies.
 */
package editor.templates;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class VideoTemplatesRepositoryFactory implements Factory<VideoTemplatesRepository> {
    private final Provider<VideoTemplatesApi> videoTemplatesApiProvider;

    public VideoTemplatesRepositoryFactory(Provider<VideoTemplatesApi> videoTemplatesApiProvider) {
        this.videoTemplatesApiProvider = videoTemplatesApiProvider;
    }

    @Override
    public VideoTemplatesRepository get() {
        return new VideoTemplatesRepository(videoTemplatesApiProvider.get());
    }

    public static VideoTemplatesRepositoryFactory create(Provider<VideoTemplatesApi> videoTemplatesApiProvider) {
        return new VideoTemplatesRepositoryFactory(videoTemplatesApiProvider);
    }
}
