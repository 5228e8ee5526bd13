/*
 * Supplies PushPreferences to Dagger in two steps: it builds the object with SharedPreferences
 * taken from the provider, then runs the members injector on it, so field or method injection is
 * applied before the instance is handed out.
 */
package com.lordevio.ui.base.data.preferences;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PushPreferences_Factory implements Factory<PushPreferences> {
    private final MembersInjector<PushPreferences> pushPreferencesMembersInjector;
    private final Provider<SharedPreferences> preferencesProvider;

    public PushPreferences_Factory(MembersInjector<PushPreferences> pushPreferencesMembersInjector,
                                   Provider<SharedPreferences> preferencesProvider) {
        this.pushPreferencesMembersInjector = pushPreferencesMembersInjector;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public PushPreferences get() {
        // Construction must come first because injectMembers works on a finished instance; the
        // injector's result is what gets returned, and a fresh object is built on every call.
        return MembersInjectors.injectMembers(pushPreferencesMembersInjector, new PushPreferences(preferencesProvider.get()));
    }

    public static Factory<PushPreferences> create(MembersInjector<PushPreferences> pushPreferencesMembersInjector, Provider<SharedPreferences> preferencesProvider) {
        return new PushPreferences_Factory(pushPreferencesMembersInjector, preferencesProvider);
    }
}
