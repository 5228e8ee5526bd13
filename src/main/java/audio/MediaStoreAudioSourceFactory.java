/*
 * A Dagger factory that builds a new MediaStoreAudioSource on each get(), passing the Context its
 * provider returns at that moment.
 */
package audio;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class MediaStoreAudioSourceFactory implements Factory<MediaStoreAudioSource> {
    private final Provider<Context> contextProvider;

    public MediaStoreAudioSourceFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public MediaStoreAudioSource get() {
        // The provider is asked again on every call, and no instance is kept.
        return new MediaStoreAudioSource(contextProvider.get());
    }

    public static MediaStoreAudioSourceFactory create(Provider<Context> contextProvider) {
        return new MediaStoreAudioSourceFactory(contextProvider);
    }
}
