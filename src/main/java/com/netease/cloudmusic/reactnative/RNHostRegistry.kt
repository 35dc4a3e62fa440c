/*
 * Holds prepared RNHost instances keyed by their current module name and hands each one out once.
 * It also keeps listeners that receive bundle updates on the UI thread when
 * enablePreInitHostUpdate is true. register replaces any earlier host registered under the same
 * name. Both collections are plain mutable ones with no locking.
 */
package com.netease.cloudmusic.reactnative

import app.ServiceLocator
import com.facebook.react.bridge.UiThreadUtil
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.monitor.Monitor
import app.util4.AppUtils

object RNHostRegistry {

    private val hosts = mutableMapOf<String, RNHost>()
    private val listeners = mutableListOf<(BundleMetaInfo) -> Unit>()

    private fun dispatch(info: BundleMetaInfo) {
        listeners.forEach { it.invoke(info) }
    }

    fun isHostLoaded(moduleName: String): Boolean = hosts[moduleName] != null

    fun notifyListeners(bundleMetaInfo: BundleMetaInfo?) {
        if (ReactNativeBridge.getConfig()?.enablePreInitHostUpdate != true) {
            return
        }
        if (bundleMetaInfo == null) return
        UiThreadUtil.runOnUiThread { dispatch(bundleMetaInfo) }
    }

    fun register(rnHost: RNHost) {
        hosts[rnHost.getCurrentModuleName()] = rnHost
    }

    fun takeHost(moduleName: String): RNHost? {
        // The host is removed before it is checked, so it is returned at most once. If it has no
        // root view and the custom config check is on (a missing service counts as on), debuggable
        // builds throw; other builds report the problem, destroy the host and return null.
        val host = hosts.remove(moduleName) ?: return null
        val customAvailable = ServiceLocator.getService(ICustomConfig::class.java)?.getMainAppCustomConfig(true, "reactNative#checkHostState") ?: true
        if (!host.hasRootView() && customAvailable) {
            val e = IllegalStateException("ReactRootView not initialized.")
            if (AppUtils.isDebuggable()) {
                throw e
            } else {
                ServiceLocator.getService(Monitor::class.java).logActiveReport(
                    "IllegalHostState",
                    1.0,
                    "error",
                    "msg",
                    "ReactRootView not initialized.RNHost:$host,trace:${e.getStackTraceText()}"
                )
                host.destroy()
                return null
            }
        }
        return host
    }
}
