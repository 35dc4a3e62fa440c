/*
 * Callback receiving a provider's RNDebugInfo each time observers are notified.
 */
package app.update2

interface StatusObserver {
    fun onInfoChanged(info: RNDebugInfo)
}
