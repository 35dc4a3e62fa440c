package com.netease.cloudmusic.reactnative

/**
 * Module names whose kept-alive offscreen pages are no longer wanted. RNHost.onDestroy destroys
 * such a page instead of keeping its React instance, and a host that releases its view drops the
 * entry of its module.
 */
internal object UnusedPageRegistry {

    private val unusedModules = HashSet<String>()

    fun shouldDestroy(moduleName: String): Boolean = synchronized(unusedModules) {
        unusedModules.contains(moduleName)
    }

    fun remove(host: RNHost) {
        synchronized(unusedModules) {
            unusedModules.remove(host.getCurrentModuleName())
        }
    }
}
