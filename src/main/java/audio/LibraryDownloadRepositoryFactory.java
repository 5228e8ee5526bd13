/*
 * Builds a LibraryDownloadRepository for Dagger around the LibraryApi its provider returns;
 * AudioRemoteFragmentInjector is the setter path through which such a repository reaches
 * AudioRemoteFragment.
 */
package audio;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LibraryDownloadRepositoryFactory implements Factory<LibraryDownloadRepository> {
    private final Provider<LibraryApi> libraryApiProvider;

    public LibraryDownloadRepositoryFactory(Provider<LibraryApi> libraryApiProvider) {
        this.libraryApiProvider = libraryApiProvider;
    }

    @Override
    public LibraryDownloadRepository get() {
        // Each get() makes a new repository.
        return new LibraryDownloadRepository(libraryApiProvider.get());
    }

    public static LibraryDownloadRepositoryFactory create(Provider<LibraryApi> libraryApiProvider) {
        return new LibraryDownloadRepositoryFactory(libraryApiProvider);
    }
}
