/*
 * Resolves a service interface for a named process into a cached object: inside that process a
 * real implementation, outside it a dynamic proxy that ships each call across processes. Instances
 * are cached per interface, process name and integer key, and get creates each one at most once,
 * using a double-checked lookup under a lock. Implementations come from a factory registered
 * through addFactory when one exists, otherwise from a class that MultiProcessUtils resolves and
 * reflection instantiates. Proxy calls package the method into a Truck and send it through the
 * IProcessService invoker for the target process.
 */
package com.netease.cloudmusic.core.interprocess.remote

import android.util.ArrayMap
import android.util.SparseArray
import app.AppContext
import app.ServiceFacade
import app.ServiceLocator
import app.util4.AppUtils
import com.netease.cloudmusic.core.interprocess.bean.Truck
import com.netease.cloudmusic.core.interprocess.interfaces.IProcessService
import com.netease.cloudmusic.core.interprocess.interfaces.ProcessCenter
import com.netease.cloudmusic.core.interprocess.utils.MultiProcessUtils
import com.netease.cloudmusic.core.interprocess.utils.ProcessUtils
import com.netease.cloudmusic.core.interprocess.utils.getExceptionSampleRate
import com.netease.cloudmusic.monitor.Monitor
import interprocess.RemoteService
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

object ProcessCenterImpl : ProcessCenter {

    /**
     * 维护一个类型的接口与其实现的映射字典
     */
    private val processBinderCenter = ConcurrentHashMap<Class<*>, ArrayMap<String, SparseArray<Any>>>()

    /**
     * 维护一个类型接口与其远端实现类生成工厂的映射字典
     */
    private val invokerFactory = HashMap<Class<*>, RemoteService.ProviderFactory<*>>()

    /**
     * Walks the three levels in turn: interface, then process name, then key. Any missing level
     * yields null, and so does a stored value of another type.
     */
    private fun <T : Any> getInner(clazz: Class<T>, authority: String, key: Int) = processBinderCenter[clazz]?.get(authority)
        ?.get(key) as? T

    /**
     * Creates missing map levels on demand; it is only called from get while the
     * processBinderCenter lock is held.
     */
    private fun <T : Any> putInner(clazz: Class<T>, authority: String, key: Int, value: T) {
        if (null == processBinderCenter[clazz]) {
            processBinderCenter[clazz] = ArrayMap()
        }

        processBinderCenter[clazz]?.let { map ->
            if (null == map[authority]) {
                map[authority] = SparseArray()
            }
            map[authority]?.put(key, value)
        }
    }

    /**
     * Each proxy call builds a Truck from the method and arguments, sends it to the invoker for
     * the process, and returns the truck's result.
     */
    private fun <T : Any> newProxy(clazz: Class<T>, processName: String, key: Int): T {
        return Proxy.newProxyInstance(clazz.classLoader, arrayOf(clazz),
            object : InvocationHandler {
                override fun invoke(proxy: Any?, method: Method, args: Array<out Any>?): Any? {
                    return kotlin.runCatching {
                        Truck.createTruck<Any?>(clazz, method, processName, key, args).also { truck ->
                            ServiceLocator.getService(
                                IProcessService::class.java
                            ).queryInvoker(processName).invoke(truck)
                        }.result
                    }.onFailure { e ->
                        if (AppUtils.isDebuggable()) {
                            e.printStackTrace()
                            throw e
                        } else {
                            ServiceFacade.getService(Monitor::class.java)?.also { monitor ->
                                monitor.logActiveReport(
                                    "core_interprocess",
                                    getExceptionSampleRate(),
                                    "warn",
                                    "stacktrace",
                                    e.stackTraceToString(),
                                )
                            }
                        }
                    }.getOrNull()
                }
            }) as T
    }

    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    private fun <T : Any> newRemoteInstance(clazz: Class<T>, authority: String, key: Int): T {
        // A factory added through addFactory takes precedence over reflection.
        invokerFactory[clazz]?.run {
            @Suppress("UNCHECKED_CAST")
            return (this as RemoteService.ProviderFactory<T>).create(clazz, authority, key)
        }

        // Otherwise the resolved implementation class needs a no-arg constructor; reflection
        // failures propagate as the declared exceptions.
        return MultiProcessUtils.getImplClass(clazz, authority, key).run {
            getDeclaredConstructor().newInstance()
        }
    }

    override fun <T : Any> addFactory(clazz: Class<T>, factory: RemoteService.ProviderFactory<T>) {
        invokerFactory[clazz] = factory
    }

    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    override fun <T : Any> get(clazz: Class<T>, processName: String): T {
        // Key 0 is the default slot, so get(A, p) and get(A, p, 0) return the same cached object.
        return get(clazz, processName, 0)
    }

    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    override fun <T : Any> get(clazz: Class<T>, processName: String, key: Int): T {
        // 第一次快速获取数据
        if (null == getInner(clazz, processName, key)) {
            // The unlocked check keeps the cached path free of locking; the second check under the
            // lock stops two threads from both creating an instance.
            synchronized(processBinderCenter) {
                // 第二次获取数据
                if (null == getInner(clazz, processName, key)) {
                    // When running inside processName, the implementation can live here; any other
                    // process gets a forwarding proxy instead.
                    if (ProcessUtils.isInProcess(AppContext.getInstance(), processName)) {
                        return newRemoteInstance(clazz, processName, key).also { impl ->
                            putInner(clazz, processName, key, impl)
                        }
                    } else {
                        return newProxy(clazz, processName, key).also { proxy ->
                            putInner(clazz, processName, key, proxy)
                        }
                    }
                }
            }
        }

        // Reached when either check found a cached value; nothing here removes entries, so the
        // assertion holds.
        return getInner(clazz, processName, key)!!
    }

}
