package playerbridge

/**
 * Reaches a player's operations by string key: LivePlayer finds "<player class>Wrapper" and sends
 * its get/set parameters through it.
 */
interface PlayerPropertyBridge {
    fun get(name: String): Any?

    fun set(name: String, value: Any?)
}
