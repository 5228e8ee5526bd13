/*
 * Makes a TransportBackend from a CreationContext, such as one from BackendBuilder.build.
 */
package transport.backends;

import com.google.android.datatransport.runtime.backends.CreationContext;

public interface TransportBackendFactory {
    TransportBackend create(CreationContext creationContext);
}
