/*
 * Hands an AudioLocalFragment its MediaStoreAudioSource through the fragment's setter; the private
 * constructor keeps the class static-only.
 */
package app.player;

import com.lordevio.ui.audio.AudioLocalFragment;
import audio.MediaStoreAudioSource;

public final class AudioLocalFragmentInjector {
    private AudioLocalFragmentInjector() {
    }

    public static void inject(AudioLocalFragment instance, MediaStoreAudioSource value) {
        instance.setAudioRepository(value);
    }
}
