/*
 * Turns raw bridge input of type T into a NativeRpcMessage, or null.
 */
package com.netease.cloudmusic.module.reactnative.rpc

import app.jsbridge.result.NativeRpcMessage

interface MessageConverter<T> {
    fun convert(data: T): NativeRpcMessage?
}
