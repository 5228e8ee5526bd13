/*
 * Dagger factory that makes a new BackendBuilder on every get call. It reads the context and both
 * clocks from their providers at the time of that call. create wraps the three providers, and
 * newInstance builds straight from values for callers that already have them.
 */
package transport.backends;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class BackendBuilderFactory implements Factory<BackendBuilder> {
    private final Provider<Context> contextProvider;
    private final Provider<Clock> wallClockProvider;
    private final Provider<Clock> uptimeClockProvider;

    public BackendBuilderFactory(
            Provider<Context> contextProvider,
            Provider<Clock> wallClockProvider,
            Provider<Clock> uptimeClockProvider) {
        this.contextProvider = contextProvider;
        this.wallClockProvider = wallClockProvider;
        this.uptimeClockProvider = uptimeClockProvider;
    }

    @Override
    public BackendBuilder get() {
        // Order matters here: the second argument is the wall clock and the third is the uptime
        // clock. Both have type Clock, so swapping them would still compile.
        return newInstance(contextProvider.get(), wallClockProvider.get(), uptimeClockProvider.get());
    }

    public static BackendBuilderFactory create(
            Provider<Context> contextProvider,
            Provider<Clock> wallClockProvider,
            Provider<Clock> uptimeClockProvider) {
        return new BackendBuilderFactory(contextProvider, wallClockProvider, uptimeClockProvider);
    }

    public static BackendBuilder newInstance(Context context, Clock wallClock, Clock uptimeClock) {
        return new BackendBuilder(context, wallClock, uptimeClock);
    }
}
