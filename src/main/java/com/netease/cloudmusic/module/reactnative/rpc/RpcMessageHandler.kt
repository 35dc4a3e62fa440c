/*
 * Handles one NativeRpcMessage and reports back through the supplied RpcCallback.
 */
package com.netease.cloudmusic.module.reactnative.rpc

import app.jsbridge.result.NativeRpcMessage

interface RpcMessageHandler {
    fun handle(message: NativeRpcMessage, callback: RpcCallback)
}
