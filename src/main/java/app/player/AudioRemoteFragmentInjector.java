/*
 * Hands an AudioRemoteFragment its LibraryDownloadRepository through the fragment's setter; the
 * private constructor keeps the class static-only.
 */
package app.player;

import com.lordevio.ui.audio.AudioRemoteFragment;
import audio.LibraryDownloadRepository;

public final class AudioRemoteFragmentInjector {
    private AudioRemoteFragmentInjector() {
    }

    public static void inject(AudioRemoteFragment instance, LibraryDownloadRepository value) {
        instance.setAudioRepository(value);
    }
}
