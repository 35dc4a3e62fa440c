/*
 * Keeps one startup monitor per session id in a map. create builds a monitor through the factory
 * on the first request for a session and returns the stored one after that. clone copies a monitor
 * under a new session, and remove drops a session. Empty session ids are never stored or looked
 * up. A single instance is created lazily and registered with ServiceFacade.
 */
package com.netease.cloudmusic.module.reactnative.monitor

import com.netease.cloudmusic.core.reactnative.RNStartupProvider
import com.netease.cloudmusic.monitor.startup.IStartUpV2
import app.ServiceFacade

/**
 * 负责管理主链路sessionId下的startupInstance的创建、获取和回收
 */
class RNStartupProviderImpl private constructor(
    private val startUpFactory: StartUpFactory = DefaultStartUpFactory()
) : RNStartupProvider {

    /**
     * Not synchronized; only the singleton's creation is guarded by a lock.
     */
    private val map = mutableMapOf<String, IStartUpV2>()

    @Throws(CloneNotSupportedException::class)
    override fun clone(startup: IStartUpV2, newSession: String): IStartUpV2 {
        return startup.clone().also {
            map[newSession] = it
        }
    }

    override fun get(sessionId: String): IStartUpV2? {
        return if (sessionId.isEmpty()) null else map[sessionId]
    }

    override fun remove(sessionId: String) {
        map.remove(sessionId)
    }

    override fun create(
        moduleName: String,
        sessionId: String
    ): IStartUpV2? {
        if (sessionId.isEmpty()) {
            return null
        }
        // Repeated create calls for a session share one monitor and keep the extras set on the
        // first call.
        var startUp = map[sessionId]

        /**
         * 主链路使用同一条链路
         */
        if (startUp == null) {
            startUp = startUpFactory.create()
            map[sessionId] = startUp

            startUp.putExtra("monitorLogVersion", "0.0.1")


            val splits = moduleName.split("@")
            val rnModuleName = if (splits.lastIndex >= 0) splits[0] else ""
            startUp.putExtra("rnModuleName", rnModuleName)
        }


        return startUp
    }


    interface StartUpFactory {
        fun create(): IStartUpV2
    }


    companion object {

        private var INSTANCE: RNStartupProvider? = null

        /**
         * Creates the instance under a lock on the interface class, so it is built and registered
         * with ServiceFacade only once.
         */
        private fun getInstance(): RNStartupProvider {
            return synchronized(RNStartupProvider::class.java) {
                if (INSTANCE != null) {
                    INSTANCE!!
                } else {
                    INSTANCE = RNStartupProviderImpl()
                    ServiceFacade.registerInstance(RNStartupProvider::class.java, INSTANCE)
                    INSTANCE!!
                }
            }
        }

        fun instance(): RNStartupProvider {
            return getInstance()
        }
    }

}
