/*
 * Implements IEventCenter as a process-wide singleton that hands out one IEventObserver per string
 * key and builds dynamic proxies for channel interfaces. Each proxy method call goes through
 * ServiceInvocationHandler, which uses getRawReturnType and the shared methodCache to find the
 * observer's type argument and then looks the observer up with get. init must be called first to
 * set mContext and register a receiver.
 */
package com.netease.cloudmusic.eventcenter

import android.content.Context
import app.bundle2.ReceiverRegistrar
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.HashMap

internal object EventCenterCore : IEventCenter {
    /**
     * Maps each key to the single observer created for it; it is accessed only inside the
     * synchronized get.
     */
    private val liveDataMap by lazy { HashMap<String, EventObserverImpl<*>>() }
    /**
     * Filled and read by ServiceInvocationHandler inside a block synchronized on this map, since
     * the map itself is a plain HashMap.
     */
    val methodCache = HashMap<Method, Class<*>>()

    /**
     * Reading this before init runs throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context

    fun init(mContext: Context) {
        EventCenterCore.mContext = mContext
        ReceiverRegistrar().register(mContext)
    }

    @Suppress("UNCHECKED_CAST")
    fun getRawReturnType(method: Method): Class<*>? {
        // Gets the original return type of the method first.
        val returnType = method.genericReturnType

        // Checks if the return type is based on the generic capture of the parameterized type.
        if (returnType is ParameterizedType) {
            val temp = returnType as ParameterizedType
            if (temp.rawType === IEventObserver::class.java) {
                val types = temp.actualTypeArguments

                // Checks type integrity.
                if (types.size == 1) {
                    // Resolves the raw type of the IEventObserver type argument.
                    var type = types[0]
                    type = TypeResolver.getRawType(type)
                    return type
                }
            }
        }

        return null
    }

    /**
     * Accepts only an interface that extends no other interface, and returns a proxy whose calls
     * are handled by a ServiceInvocationHandler bound to that interface.
     */
    override fun <T> of(service: Class<T>): T {
        require(service.isInterface) { "Channel must be interfaces." }
        require(service.interfaces.isEmpty()) { "Channel must not extend other interfaces." }
        return Proxy.newProxyInstance(service.classLoader, arrayOf<Class<*>>(service), ServiceInvocationHandler(service)) as T
    }

    override fun get(key: String): IEventObserver<Any> {
        return get(key, Any::class.java)
    }

    @Synchronized
    @Suppress("UNCHECKED_CAST")
    override fun <T> get(key: String, clazz: Class<T>): IEventObserver<T> {
        return if (liveDataMap[key] != null) {
            liveDataMap[key] as IEventObserver<T>
        } else {
            val newEvent = EventObserverImpl<T>(key)
            liveDataMap[key] = newEvent
            newEvent
        }
    }

}
