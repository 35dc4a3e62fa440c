package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.monitor.RNStartupProviderImpl

/**
 * Marks where the network part of a bundle lookup starts (isStart) and ends in the startup record
 * of the session. It never yields a bundle, so the chain always goes on to the next processor.
 */
class BundleStageProcessor(private val module: String, private val isStart: Boolean) : BundleProcessor<BundleMetaInfo>() {

    override fun execute(): BundleMetaInfo? {
        val startUp = RNStartupProviderImpl.instance().get(sessionId) ?: return null
        if (isStart) {
            startUp.addModule("NetworkBundle")
            startUp.putExtra("networkModule", module)
        } else {
            startUp.endModule("NetworkBundle")
        }
        return null
    }

    override fun shouldSkipMonitor(): Boolean = true

    override fun getName(): String = if (isStart) "NetworkBundleStart" else "NetworkBundleEnd"
}
