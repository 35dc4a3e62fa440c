/*
 * Declares the registry that hands out per-process service instances by interface type, plus a
 * hook to register factories that build those instances.
 */
package com.netease.cloudmusic.core.interprocess.interfaces

import com.netease.cloudmusic.INoProguard
import interprocess.RemoteService
import java.lang.reflect.InvocationTargetException

interface ProcessCenter : INoProguard {

    /**
     * 添加一个实例的生产工厂, 用于单进程服务的初始化
     */
    fun <T : Any> addFactory(clazz: Class<T>, factory: RemoteService.ProviderFactory<T>)

    /**
     * 获取指定进程的相关服务, 服务实例以单例模式生成
     */
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun <T : Any> get(clazz: Class<T>, processName: String): T

    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Same lookup as the two-argument form, with an extra integer key so one interface and process
     * can hold several distinct instances side by side.
     */
    fun <T : Any> get(clazz: Class<T>, processName: String, key: Int): T

}
