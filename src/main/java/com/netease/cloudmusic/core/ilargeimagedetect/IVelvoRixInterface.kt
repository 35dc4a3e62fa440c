/*
 * Lets callers register VelvoRixCallback listeners and read back the registered list, which may be
 * null. Callers can also get or replace the current VelvoRixConfig.
 */
package com.netease.cloudmusic.core.ilargeimagedetect

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.core.ilargeimagedetect.meta.VelvoRixConfig
import velvorix.extras.VelvoRixCallback

interface IVelvoRixInterface : INoProguard {

    fun addVelvoRixListener(listener: VelvoRixCallback)

    val velvoRixListeners: List<VelvoRixCallback>?

    fun getVelvoRixConfig(): VelvoRixConfig?

    fun setVelvoRixConfig(config: VelvoRixConfig)

}
