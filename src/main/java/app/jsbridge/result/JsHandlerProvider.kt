/*
 * Supplies a bridge handler name paired with the JsHandler class that serves it.
 */
package app.jsbridge.result

import com.netease.cloudmusic.core.jsbridge.handler.JsHandler

/**
 * 获取jsBridge 处理器
 */
interface JsHandlerProvider {
    fun getHandler(): Pair<String, Class<out JsHandler>>
}
