// Stand-in for Google datatransport (not served by the registry): a clock.
package com.google.android.datatransport.runtime.time;

public interface Clock {
    long getTime();
}
