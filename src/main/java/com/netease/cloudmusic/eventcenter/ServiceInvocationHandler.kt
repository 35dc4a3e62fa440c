/*
 * Handles every call made on a channel proxy created by EventCenterCore.of. Methods declared on
 * Any run against this handler; every other method is mapped to a keyed event observer.
 */
package com.netease.cloudmusic.eventcenter

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

internal class ServiceInvocationHandler<T>(private val service: Class<T>) : InvocationHandler {

    @Throws(Throwable::class)
    override fun invoke(proxy: Any, method: Method, args: Array<Any>?): Any? {
        return if (method.declaringClass == Any::class.java) {
            // Methods such as toString, equals and hashCode are invoked on the handler itself,
            // with a null argument array treated as empty.
            method.invoke(this, *(args ?: emptyArray()))
        } else {
            // The lookup and fill happen under one lock, so the return type is resolved and cached
            // once per Method. A null result is not cached and is resolved again on the next call.
            val returnType = synchronized(EventCenterCore.methodCache) {
                var returnType = EventCenterCore.methodCache[method]
                if (returnType == null) {
                    returnType = EventCenterCore.getRawReturnType(method)
                    if (returnType != null)
                        EventCenterCore.methodCache[method] = returnType
                }
                returnType
            }
            if (returnType != null) {
                // The key is the interface name, or its simple name when the canonical name is
                // null, then "-" and the method name. For example, method foo on interface a.b.Ch
                // uses "a.b.Ch-foo", so every call returns the same observer.
                EventCenterCore.get((service.canonicalName ?: service.simpleName) + "-" + method.name, returnType)
            } else {
                throw IllegalArgumentException("Method {$method} not found.")
            }
        }
    }
}
