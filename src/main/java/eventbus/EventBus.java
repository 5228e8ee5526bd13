package eventbus;

import java.util.concurrent.Executor;

/**
 * An event bus.
 */
public interface EventBus {
    /**
     * Subscribe to events of the specified type.
     *
     * @param eventType the class of event of interest
     * @param handler   the event handler
     * @param executor  executor in which handler should be executed
     */
    <T> void subscribe(Class<T> eventType, Executor executor, EventHandler<? super T> handler);

    /**
     * Subscribe to events of the specified type.
     *
     * @param eventType the class of event of interest
     * @param handler   the event handler
     */
    <T> void subscribe(Class<T> eventType, EventHandler<? super T> handler);
}
