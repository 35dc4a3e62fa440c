/*
 * Answers the "info" bridge call from H5 and RN pages with the current session: user id, login
 * flags and profile data, all read from the ISession service. If that service is unavailable, the
 * page receives error 500 instead.
 */
package com.netease.cloudmusic.core.jsbridge.handler

import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.core.ISession
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import org.json.JSONObject
import app.ServiceFacade

class SessionInfoHandler(dispatcher: WebViewJSBridge) : LegacyModuleHandler(dispatcher) {
    override fun supports(webType: WebType): Boolean {
        // Only H5 and RN pages may call this module.
        return webType == WebType.H5 || webType == WebType.RN
    }

    protected override fun registerHandlers() {
        mHandlerClassMap["info"] = InfoHandler::class.java
    }

    class InfoHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 || webType == WebType.RN
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            // Looked up on every call, so the reply reflects the session at request time.
            val iSession: ISession? = ServiceFacade.getService(ISession::class.java)
            if (iSession != null) {
                // A null user id is reported as the string "0".
                val strUserId: String = iSession.strUserId ?: "0"
                val isLogin: Boolean =
                    (iSession.get("session.profile.isLogin") as? Boolean?) ?: false
                val isAnonymousLogin: Boolean =
                    (iSession.get("session.profile.isAnonymousLogin") as? Boolean?) ?: false
                // A missing or non-JSONObject profile is sent as JSONObject.NULL, so the "data"
                // key is still present with a JSON null.
                val json: Any? = iSession.get("session.profile.data") as? JSONObject
                mDispatcher.callbackResponse(
                    NativeRpcResult.configSuccessWithData(
                        rpcMessage,
                        "userId",
                        strUserId,
                        "isLogin",
                        isLogin,
                        "isAnonymousLogin",
                        isAnonymousLogin,
                        "data",
                        json ?: JSONObject.NULL
                    )
                )
                return
            } else {
                mDispatcher.callbackResponse(
                    NativeRpcResult.configError(rpcMessage, 500)
                )
            }
        }
    }

    companion object
}
