/*
 * Supplies PushManager instances to Dagger: each get() asks the held PushPreferences provider for
 * a value and passes it to a new PushManager, so no instance is cached here.
 */
package com.lordevio.core.firebase;

import com.lordevio.ui.base.data.preferences.PushPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PushManager_Factory implements Factory<PushManager> {
    private final Provider<PushPreferences> pushPreferencesProvider;

    public PushManager_Factory(Provider<PushPreferences> pushPreferencesProvider) {
        this.pushPreferencesProvider = pushPreferencesProvider;
    }

    @Override
    public PushManager get() {
        return new PushManager(pushPreferencesProvider.get());
    }

    /**
     * Static entry point that does the same as the constructor but returns the factory typed as
     * Factory<PushManager>.
     */
    public static Factory<PushManager> create(Provider<PushPreferences> pushPreferencesProvider) {
        return new PushManager_Factory(pushPreferencesProvider);
    }
}
