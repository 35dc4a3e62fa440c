/*
 * Gives typed service lookup three ways, all ending in one unchecked cast of the facade result. A
 * mismatched registration therefore fails only where the caller uses the value as T.
 */
package app

import com.netease.cloudmusic.INoProguard

/**
 * 服务的获取与注册，转发给 [ServiceFacade]
 */
object ServiceLocator {
    @Suppress("UNCHECKED_CAST")
    fun <T> getService(clazz: Class<T>): T {
        return ServiceFacade.getService(clazz) as T
    }

    /**
     * Being inline with a reified parameter lets callers omit the Class argument.
     */
    inline fun <reified T> getService(): T {
        return getService(T::class.java)
    }

    operator fun <T> get(clazz: Class<T>): T {
        return getService(clazz)
    }

    fun registerService(clazz: Class<*>?, impl: INoProguard) {
        ServiceFacade.registerInstance(clazz, impl)
    }
}
