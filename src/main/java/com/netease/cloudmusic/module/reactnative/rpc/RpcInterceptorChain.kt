package com.netease.cloudmusic.module.reactnative.rpc

import app.jsbridge.result.NativeRpcMessage
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Runs a message through the interceptors in the order they were added. An interceptor is done
 * with the message when it calls onComplete (the message, possibly changed in place, goes on to
 * the next one) or onMessage with the message to go on with instead. A message that passes them
 * all reaches the callback's onMessage. Only the first of the two calls counts.
 */
class RpcInterceptorChain {
    private val interceptors = CopyOnWriteArrayList<RpcMessageHandler>()

    fun addInterceptor(interceptor: RpcMessageHandler) {
        interceptors.add(interceptor)
    }

    fun addInterceptors(interceptors: List<RpcMessageHandler>) {
        this.interceptors.addAll(interceptors)
    }

    fun clearInterceptors() {
        interceptors.clear()
    }

    fun intercept(message: NativeRpcMessage, callback: RpcCallback) {
        proceed(interceptors.toList(), 0, message, callback)
    }

    private fun proceed(chain: List<RpcMessageHandler>, index: Int, message: NativeRpcMessage, callback: RpcCallback) {
        if (index >= chain.size) {
            callback.onMessage(message)
            return
        }
        chain[index].handle(message, object : RpcCallback {
            private var done = false

            override fun onMessage(message: NativeRpcMessage) {
                if (!done) {
                    done = true
                    proceed(chain, index + 1, message, callback)
                }
            }

            override fun onComplete() {
                onMessage(message)
            }
        })
    }
}
