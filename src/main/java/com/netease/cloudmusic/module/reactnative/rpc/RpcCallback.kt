/*
 * Receives NativeRpcMessage values through onMessage, plus a separate onComplete signal.
 */
package com.netease.cloudmusic.module.reactnative.rpc

import app.jsbridge.result.NativeRpcMessage

interface RpcCallback {
    fun onMessage(message: NativeRpcMessage)

    fun onComplete()
}
