package com.netease.cheers.message.impl.rpc

import app.im.command.ClearSessionUnreadCountCommand
import app.jsbridge.event.WebType
import app.jsbridge.result.NativeRpcMessage
import app.ServiceLocator
import com.netease.cheers.message.impl.session2.ISessionManager
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler

/**
 * 清除会话未读数
 * */
class SessionCommandHandler(dispatcher: WebViewJSBridge?) : BaseJsHandler(dispatcher) {

    /**
     * Resolved on first use, not when the handler is constructed.
     */
    private val sessionManager by lazy { ServiceLocator.getService(ISessionManager::class.java) }

    override fun supports(webType: WebType): Boolean = webType == WebType.H5 || webType == WebType.RN

    override fun handleRequest(rpcMessage: NativeRpcMessage) {
        // 清除未读数
        val params = rpcMessage.params
        // A missing "sessionId" and an empty one are both turned into null here.
        val sessionId = params.optString("sessionId").ifEmpty { null }
        sessionManager.launchCommand(ClearSessionUnreadCountCommand(sessionId!!))
    }
}
