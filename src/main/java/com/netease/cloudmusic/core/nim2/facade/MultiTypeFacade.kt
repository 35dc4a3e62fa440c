package com.netease.cloudmusic.core.nim2.facade

import java.util.concurrent.ConcurrentHashMap

/**
 * Registry of the IM services picked for one service type (SessionModule.init2), kept apart from
 * ServiceFacade so a second set can live next to the default one. A later put replaces the
 * earlier instance.
 */
object MultiTypeFacade {

    private val instances = ConcurrentHashMap<Class<*>, Any>()

    fun <T : Any> put(clazz: Class<T>, instance: T) {
        instances[clazz] = instance
    }

    /**
     * Fails when nothing was put for clazz, as every caller relies on the instance.
     */
    fun <T : Any> getNotNull(clazz: Class<T>): T {
        val instance = instances[clazz] ?: throw IllegalStateException("${clazz.name} is not registered")
        return clazz.cast(instance)!!
    }
}
