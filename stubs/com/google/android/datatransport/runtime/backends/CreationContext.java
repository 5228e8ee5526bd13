// Stand-in for Google datatransport (not served by the registry): what a transport backend is created with.
package com.google.android.datatransport.runtime.backends;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;

/**
 * An immutable holder: create passes its four values to the constructor unchecked, and each getter
 * returns one of them.
 */
public final class CreationContext {
    private final Context applicationContext;
    private final Clock wallClock;
    private final Clock monotonicClock;
    private final String backendName;

    private CreationContext(Context applicationContext, Clock wallClock, Clock monotonicClock, String backendName) {
        this.applicationContext = applicationContext;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
        this.backendName = backendName;
    }

    public static CreationContext create(Context applicationContext, Clock wallClock, Clock monotonicClock, String backendName) {
        return new CreationContext(applicationContext, wallClock, monotonicClock, backendName);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public Clock getWallClock() {
        return wallClock;
    }

    public Clock getMonotonicClock() {
        return monotonicClock;
    }

    public String getBackendName() {
        return backendName;
    }
}
