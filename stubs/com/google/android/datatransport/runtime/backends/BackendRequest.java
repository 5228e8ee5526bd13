// Stand-in for Google datatransport (not served by the registry): a batch of events for a backend to send.
package com.google.android.datatransport.runtime.backends;

public abstract class BackendRequest {
}
