/*
 * Supplies LibraryApi to Dagger: get() passes a Retrofit.Builder from its provider to
 * NetworkModule.createLibraryApi and returns the result.
 */
package audio;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class LibraryApiFactory implements Factory<LibraryApi> {
    private final NetworkModule module;
    private final Provider<Retrofit.Builder> builderProvider;

    public LibraryApiFactory(NetworkModule module, Provider<Retrofit.Builder> builderProvider) {
        this.module = module;
        this.builderProvider = builderProvider;
    }

    @Override
    public LibraryApi get() {
        // A null from createLibraryApi makes checkNotNull throw a NullPointerException with the
        // quoted message instead of injecting null.
        return Preconditions.checkNotNull(module.createLibraryApi(builderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static LibraryApiFactory create(NetworkModule module, Provider<Retrofit.Builder> builderProvider) {
        return new LibraryApiFactory(module, builderProvider);
    }
}
