package app.jsbridge.legacy

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.EventListenerHandler
import com.netease.cloudmusic.core.jsbridge.handler.HandlerMarker

/**
 * 业务逻辑类的 handler
 *
 */
public abstract class ModuleHandler(dispatcher: WebViewJSBridge) : EventListenerHandler(dispatcher),
    HandlerMarker
