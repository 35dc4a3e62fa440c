package com.netease.cloudmusic.micconnect

/**
 * Supplies an EngineCreator; EngineRegistry calls get once per engine type.
 */
interface EngineProvider {
    fun get(): EngineCreator
}
