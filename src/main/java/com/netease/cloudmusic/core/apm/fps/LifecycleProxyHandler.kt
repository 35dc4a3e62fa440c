/*
 * Provides one shared invocation handler that ignores every proxied call by returning null.
 * ActivityLifecycleCallback uses it for lifecycle events that need no FPS work.
 */
package com.netease.cloudmusic.core.apm.fps

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

internal class LifecycleProxyHandler private constructor() : InvocationHandler {

    // No-op: every proxied lifecycle callback is ignored
    override fun invoke(proxy: Any?, method: Method, args: Array<out Any>?): Any? {
        return null
    }

    companion object {
        /**
         * The private constructor makes this the only instance.
         */
        val instance: LifecycleProxyHandler = LifecycleProxyHandler()
    }
}
