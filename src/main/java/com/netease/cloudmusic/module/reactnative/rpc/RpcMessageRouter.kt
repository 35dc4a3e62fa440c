/*
 * Contract for registering and unregistering RpcModule instances and for dispatching a
 * NativeRpcMessage.
 */
package com.netease.cloudmusic.module.reactnative.rpc

import app.jsbridge.result.NativeRpcMessage

interface RpcMessageRouter {
    fun register(module: RpcModule)
    fun unregister(module: RpcModule)
    fun dispatch(message: NativeRpcMessage)
}
