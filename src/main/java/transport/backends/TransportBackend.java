/*
 * Contract for a backend: send delivers a request and returns its response, and enrich maps one
 * event to another.
 */
package transport.backends;

import com.google.android.datatransport.runtime.backends.BackendRequest;
import transport.backends.BackendResponse;

import events.TransportEvent;

public interface TransportBackend {
    BackendResponse send(BackendRequest request);
    TransportEvent enrich(TransportEvent sendableEvent);
}
