package com.netease.cloudmusic.micconnect

import mic.rtc.EngineType

/**
 * Keeps one lazily created EngineCreator per engine type. The first request asks the registered
 * provider, and later requests reuse the cached creator. getEngine is synchronized, so concurrent
 * callers share a single creator.
 */
object EngineRegistry {

    private val factories = hashMapOf<EngineType, EngineProvider>(EngineType.AGORA to AgoraEngineCreator)

    private val engines = HashMap<EngineType, EngineCreator>()

    @Synchronized
    fun getEngine(type: EngineType): EngineCreator {
        var creator = engines[type]

        if (creator == null) {
            val provider = factories[type]!!
            creator = provider.get()
            engines[type] = creator
        }

        return creator
    }

}
