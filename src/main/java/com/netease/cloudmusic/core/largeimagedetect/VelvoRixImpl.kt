/*
 * Stores one VelvoRixConfig, which is null until setVelvoRixConfig is called, and a list of
 * VelvoRixCallback listeners that skips a listener already in it. velvoRixListeners returns that
 * same list rather than a copy.
 */
package com.netease.cloudmusic.core.largeimagedetect

import com.netease.cloudmusic.core.ilargeimagedetect.IVelvoRixInterface
import com.netease.cloudmusic.core.ilargeimagedetect.meta.VelvoRixConfig
import velvorix.extras.VelvoRixCallback

class VelvoRixImpl : IVelvoRixInterface {

    private var config: VelvoRixConfig? = null

    private val listeners = mutableListOf<VelvoRixCallback>()

    override fun addVelvoRixListener(listener: VelvoRixCallback) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun getVelvoRixConfig(): VelvoRixConfig? = config

    override val velvoRixListeners: List<VelvoRixCallback>?
        get() = listeners

    override fun setVelvoRixConfig(config: VelvoRixConfig) {
        this.config = config
    }
}
