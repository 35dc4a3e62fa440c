/*
 * Declares a deprecated abstract module handler that only hands its WebViewJSBridge dispatcher to
 * EventListenerHandler.
 */
package app.jsbridge.legacy

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.EventListenerHandler

@Deprecated("这个过时了，千万不要使用。如果想要在主线程运行，请使用RpcMainThreadModuleHandler。如果想要在子线程运行，请使用RpcOtherThreadModuleHandler")
abstract class LegacyModuleHandler(dispatcher: WebViewJSBridge) : EventListenerHandler(dispatcher)
