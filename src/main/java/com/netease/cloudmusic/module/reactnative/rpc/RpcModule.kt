/*
 * Contract for a module that receives NativeRpcMessage values and sends NativeRpcResult values
 * back. It also exposes a WebViewJSBridge dispatcher and accepts Activity results.
 */
package com.netease.cloudmusic.module.reactnative.rpc

import android.content.Intent
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult

interface RpcModule {
    val dispatcher: WebViewJSBridge
    fun dispatchRpcMessage(message: NativeRpcMessage)
    fun callbackRpcResult(result: NativeRpcResult)
    fun processOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
