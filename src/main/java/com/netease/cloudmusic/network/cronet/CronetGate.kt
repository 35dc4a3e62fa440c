package com.netease.cloudmusic.network.cronet

import app.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig

/**
 * The server switches of the Cronet transport, read from the custom config on every call; each is
 * off when no config service is registered or the config has no value.
 */
object CronetGate {

    private fun isOn(key: String): Boolean {
        val config = ServiceFacade.getService(ICustomConfig::class.java) ?: return false
        return try {
            config.getMainAppCustomConfig(false, key)
        } catch (e: RuntimeException) {
            false
        }
    }

    /**
     * Whether API requests may go over Cronet at all.
     */
    fun isCronetOpen(): Boolean = isOn("network#cronetOpen")

    /**
     * Whether CDN requests may go over Cronet too.
     */
    fun isCdnEnabled(): Boolean = isOn("network#cronetCdnOpen")

    /**
     * Whether Cronet negotiates QUIC.
     */
    fun isQuicOpen(): Boolean = isOn("network#quicOpen")

    /**
     * Whether per-request statistics are reported (NetworkStatisticsHelper).
     */
    fun isStatisticsEnabled(): Boolean = isOn("network#networkStatisticsOpen")
}
