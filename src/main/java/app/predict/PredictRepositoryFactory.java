/*
 * Builds a PredictRepository for Dagger from four providers: Context, PredictApi,
 * PredictPreferences and RemoteConfigManager. Each get() pulls one value from every provider and
 * hands them to the constructor in that order, so a change to the repository's constructor
 * parameters must be matched here, in the constructor and in create().
 */
package app.predict;

import android.content.Context;
import app.analytics2.RemoteConfigManager;
import com.lordevio.ui.base.data.preferences.PredictPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PredictRepositoryFactory implements Factory<PredictRepository> {
    private final Provider<Context> contextProvider;
    private final Provider<PredictApi> predictApiProvider;
    private final Provider<PredictPreferences> predictPreferencesProvider;
    private final Provider<RemoteConfigManager> configProvider;

    public PredictRepositoryFactory(Provider<Context> contextProvider, Provider<PredictApi> predictApiProvider, Provider<PredictPreferences> predictPreferencesProvider, Provider<RemoteConfigManager> configProvider) {
        this.contextProvider = contextProvider;
        this.predictApiProvider = predictApiProvider;
        this.predictPreferencesProvider = predictPreferencesProvider;
        this.configProvider = configProvider;
    }

    @Override
    public PredictRepository get() {
        // Each call builds a new PredictRepository; whether the four dependencies are shared
        // between calls depends on how their providers are bound.
        return new PredictRepository(contextProvider.get(), predictApiProvider.get(), predictPreferencesProvider.get(), configProvider.get());
    }

    public static PredictRepositoryFactory create(Provider<Context> contextProvider, Provider<PredictApi> predictApiProvider, Provider<PredictPreferences> predictPreferencesProvider, Provider<RemoteConfigManager> configProvider) {
        return new PredictRepositoryFactory(contextProvider, predictApiProvider, predictPreferencesProvider, configProvider);
    }
}
