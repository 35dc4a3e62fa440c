/*
 * Receives network type changes from NetworkTypeHolder, given as the previous type and the new
 * type.
 */
package app.webcache3

interface NetworkTypeListener {
    fun onNetworkTypeChanged(oldNetworkType: NetworkType, newNetworkType: NetworkType)
}
