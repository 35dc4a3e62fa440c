/*
 * Supplies the BridgeContext the bridge works with, never null by type.
 */
package app.bridge

interface ContextProvider {
    fun getContext(): BridgeContext
}
