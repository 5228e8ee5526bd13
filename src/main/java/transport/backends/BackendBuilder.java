/*
 * Keeps a context and two clocks, wall and uptime, and combines them with a backend name into a
 * CreationContext.
 */
package transport.backends;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.CreationContext;

import com.google.android.datatransport.runtime.time.Clock;

class BackendBuilder {
    private final Context context;
    private final Clock wallClock;
    private final Clock uptimeClock;

    BackendBuilder(Context context, Clock wallClock, Clock uptimeClock) {
        this.context = context;
        this.wallClock = wallClock;
        this.uptimeClock = uptimeClock;
    }

    /**
     * Each call returns a new CreationContext. All of them share the same context and clocks and
     * differ only by name.
     */
    CreationContext build(String name) {
        return CreationContext.create(context, wallClock, uptimeClock, name);
    }

}
