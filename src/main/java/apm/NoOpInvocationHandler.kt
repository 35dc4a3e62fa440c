/*
 * Invocation handler that ignores the proxy, method and arguments, so every proxied call does
 * nothing.
 */
package apm

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

object NoOpInvocationHandler : InvocationHandler {

    fun handle(proxy: Any?, method: Method?, args: Array<out Any>?) {
    }

    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any>?) {
        handle(proxy, method, args)
    }
}
