/*
 * Builds a DownloadController for Dagger around an AudioIdStore taken from its provider.
 */
package audio;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DownloadControllerFactory implements Factory<DownloadController> {
    private final Provider<AudioIdStore> storageProvider;

    public DownloadControllerFactory(Provider<AudioIdStore> storageProvider) {
        this.storageProvider = storageProvider;
    }

    @Override
    public DownloadController get() {
        // A new controller on each get(), holding whichever AudioIdStore the provider returns at
        // that call.
        return new DownloadController(storageProvider.get());
    }

    public static DownloadControllerFactory create(Provider<AudioIdStore> storageProvider) {
        return new DownloadControllerFactory(storageProvider);
    }
}
