package app.uri.handler

/**
 * `ClientRegistry` provides methods to register and unregister
 * instances of `MessageDispatcher`.
 */
interface ClientRegistry {
    /**
     * Unregister a given `MessageDispatcher` instance.
     *
     * @param client The `MessageDispatcher` instance to be unregistered.
     */
    fun unregisterClient(client: MessageDispatcher)

    /**
     * Register a given `MessageDispatcher` instance if it is not registered yet.
     *
     * @param client The `MessageDispatcher` instance to be registered.
     */
    fun registerClient(client: MessageDispatcher)
}
