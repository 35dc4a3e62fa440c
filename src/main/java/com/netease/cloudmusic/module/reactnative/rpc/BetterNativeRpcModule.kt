/*
 * Passes each incoming RPC message through a chain of registered interceptors before handing it to
 * the dispatcher, which picks a handler by the message's module name. Interceptors are added from
 * outside and are cleared when the host activity is destroyed, so they have to be registered again
 * afterwards.
 */
package com.netease.cloudmusic.module.reactnative.rpc

import android.app.Activity
import com.facebook.react.bridge.ReactApplicationContext
import app.jsbridge.result.NativeRpcMessage

abstract class BetterNativeRpcModule(
    reactContext: ReactApplicationContext
) : NativeRpcModule(reactContext) {
    private val chainedInterceptor = RpcInterceptorChain()

    // Runs the message through the interceptor chain; messages that pass it go to the dispatcher.
    private fun innerInterceptRpcMessage(message: NativeRpcMessage) {
        chainedInterceptor.intercept(message, object : RpcCallback {
            override fun onMessage(message: NativeRpcMessage) {
                this@BetterNativeRpcModule.mDispatcher.dispatchRequestByName(message, message.module)
            }

            override fun onComplete() {}
        })
    }

    fun addInterceptor(interceptor: RpcMessageHandler) {
        chainedInterceptor.addInterceptor(interceptor)
    }

    fun addInterceptors(interceptors: List<RpcMessageHandler>) {
        chainedInterceptor.addInterceptors(interceptors)
    }

    /**
     * Overrides the parent hook so each incoming message goes through the interceptors before
     * dispatch.
     */
    override fun dispatchRpcMessage(message: NativeRpcMessage) {
        innerInterceptRpcMessage(message)
    }

    override fun onActivityDestroy(activity: Activity) {
        super.onActivityDestroy(activity)
        // Runs after the parent's teardown so that interceptors from the destroyed activity do not
        // see later messages.
        chainedInterceptor.clearInterceptors()
    }
}
