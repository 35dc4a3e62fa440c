/*
 * Declares a deprecated abstract bridge handler that adds no members to BaseJsHandler and passes
 * along its dispatcher.
 */
package app.jsbridge.legacy

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler

@Deprecated("这个过时了，千万不要使用。如果想要在主线程运行，请使用RpcMainThreadInnerHandler。如果想要在子线程运行，请使用RpcOtherThreadInnerHandler")
abstract class LegacyInnerHandler(dispatcher: WebViewJSBridge) : BaseJsHandler(dispatcher) {
}
