/*
 * Fills mHandlerClassMap, inherited from EventListenerHandler, with the laikeIM method names this
 * bridge answers, each mapped to the handler class for that method. supports limits it to H5 and
 * RN pages.
 */
package com.netease.cheers.message.impl.rpc

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.EventListenerHandler
import app.jsbridge.event.WebType

/**
 * Registers all `laikeIM.*` JS-RPC methods that arrive over the H5 / RN
 * bridge, keyed by method name.
 */
class RpcHandlerRegistry(dispatcher: WebViewJSBridge) : EventListenerHandler(dispatcher) {

    companion object {}
    override fun supports(webType: WebType) = webType == WebType.H5 || webType == WebType.RN

    override fun registerHandlers() {
        // ImSessionHandler starts pushing message, contact, revoke and progress events to the page
        // only after an initPage request reaches it.
        mHandlerClassMap["initPage"] = ImSessionHandler::class.java
        mHandlerClassMap["getMessageList"] = LoadMessageListHandler::class.java

        // Message construction
        mHandlerClassMap["createTextMessage"] = TextMessageHandler::class.java
        mHandlerClassMap["createImageMessage"] = ImageMessageHandler::class.java
        mHandlerClassMap["createAudioMessage"] = AudioMessageHandler::class.java
        mHandlerClassMap["createVideoMessage"] = VideoMessageHandler::class.java
        mHandlerClassMap["createTipMessage"] = TipMessageHandler::class.java
        mHandlerClassMap["createCustomMessage"] = CustomMessageHandler::class.java
        mHandlerClassMap["deleteMessage"] = DeleteMessageHandler::class.java

        mHandlerClassMap["sendMessage"] = SendMessageHandler::class.java
        mHandlerClassMap["updateMessageLocalExt"] = JsRpcHandler::class.java
        mHandlerClassMap["cleanUnreadCount"] = SessionCommandHandler::class.java

        mHandlerClassMap["queryMessageById"] = QueryMessageHandler::class.java
    }
}
