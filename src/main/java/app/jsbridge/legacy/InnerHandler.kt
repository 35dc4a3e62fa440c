package app.jsbridge.legacy

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler
import com.netease.cloudmusic.core.jsbridge.handler.HandlerMarker

/**
 * 内部使用的handler
 */
public abstract class InnerHandler(dispatcher: WebViewJSBridge) : BaseJsHandler(dispatcher),
    HandlerMarker
