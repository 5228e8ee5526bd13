/*
 * Builds a CommandStateStore for Dagger around SharedPreferences taken from its provider, making a
 * new store on each get().
 */
package app.processing;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class CommandStateStoreFactory implements Factory<CommandStateStore> {
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public CommandStateStoreFactory(Provider<SharedPreferences> sharedPreferencesProvider) {
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public CommandStateStore get() {
        return new CommandStateStore(sharedPreferencesProvider.get());
    }

    public static CommandStateStoreFactory create(Provider<SharedPreferences> sharedPreferencesProvider) {
        return new CommandStateStoreFactory(sharedPreferencesProvider);
    }
}
