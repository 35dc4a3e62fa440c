/*
 * Wraps the inherited bundle load with startup monitoring for the current session. A loader built
 * with type 0 opens the FileOperation module before loading, one built with type 1 closes it
 * afterwards, and any other type records nothing.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.monitor.RNStartupProviderImpl
import com.netease.cloudmusic.monitor.startup.IStartUp

abstract class AbstractCacheLoader(private val type: Int) : BundleDownloadStrategy() {
    companion object {
        private const val FILE_OPERATION = "FileOperation"
    }

    override fun loadBundle(bundle: BundleMetaInfo): Int {
        val iStartUp: IStartUp? = RNStartupProviderImpl.instance().get(sessionId)
        if (type == 0 && iStartUp != null) {
            iStartUp.addModule(FILE_OPERATION)
        }
        val result = super.loadBundle(bundle)
        if (type == 1 && iStartUp != null) {
            iStartUp.endModule(FILE_OPERATION)
        }
        return result
    }
}
