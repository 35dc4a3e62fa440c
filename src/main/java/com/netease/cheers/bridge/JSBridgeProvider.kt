/*
 * Registers bridge handler classes on the given router under three namespace keys and one receiver
 * event, then returns the same router instance after changing it in place.
 */
package com.netease.cheers.bridge

import app.jsbridge2.JsBridgeRouter
import com.netease.appcommon.webview.dispatcher.IJSBridgeProvider
import com.netease.cheers.message.impl.rpc.RpcHandlerRegistry
import jsbridge.AuthHandlers
import jsbridge.UserInfoHandlers

class JSBridgeProvider : IJSBridgeProvider {
    override fun gen(input: JsBridgeRouter): JsBridgeRouter {
        input.getHandlerClassMap()["moyi"] = AuthHandlers::class.java
        input.getHandlerClassMap()["laikeIM"] = RpcHandlerRegistry::class.java
        input.getHandlerClassMap()["laikeProfile"] = UserInfoHandlers::class.java
        // The receiver map takes an array, so more than one class could receive
        // onTakePictureResult; here AuthHandlers is the only one. Assigning replaces any earlier
        // entry for the key.
        input.getReceiverClassMap()["onTakePictureResult"] = arrayOf(AuthHandlers::class.java)
        return input
    }
}
