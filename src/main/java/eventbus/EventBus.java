package eventbus;

import java.util.concurrent.Executor;

/**
 * Provides a common interface for event-based communication.
 */
public interface EventBus {

    /**
     * Registers {@code listener} for events of type {@code eventClazz}.
     *
     * @param eventClazz The {@link Class} of event.
     * @param executor The {@link Executor} for the listener.
     * @param listener The listener for the event.
     * @param <E> The type of event.
     */
    <E> void subscribe(Class<E> eventClazz, Executor executor, EventHandler<? super E> listener);
}
