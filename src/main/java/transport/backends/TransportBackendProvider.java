/*
 * Returns the TransportBackend for a given backend name.
 */
package transport.backends;

public interface TransportBackendProvider {
    TransportBackend get(String name);
}
