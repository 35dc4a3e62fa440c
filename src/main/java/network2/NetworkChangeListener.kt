/*
 * Callback given the previous and the new NetworkType when connectivity changes.
 */
package network2

/**
 * @description:网络变化监听
 */
interface NetworkChangeListener {
    fun onNetworkChanged(
        oldNetworkType: NetworkType,
        newNetworkType: NetworkType,
    )
}
