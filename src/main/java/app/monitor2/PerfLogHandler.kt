/*
 * Exposes start, stop, save and read performance-logging actions to web pages over the JS bridge,
 * and each action delegates to one WebViewPerfLogger per handler instance. The logger is created
 * on the first request and is also registered, weakly, in a shared companion map keyed by the
 * WebView's hash code. That map lets a WebViewClient callback, which only has the WebView, reach
 * the logger when the render process dies. Every logger result goes back to the page through
 * handleResult, and release unregisters and destroys the logger.
 */
package app.monitor2

import android.webkit.WebView
import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import java.lang.ref.WeakReference

/**
 * 性能记录的 JS 接口模块：start / stop / save / read
 */
class PerfLogHandler(dispatcher: WebViewJSBridge) : LegacyModuleHandler(dispatcher) {

    /**
     * 记录器
     */
    private var logger: WebViewPerfLogger? = null

    // =============================================================================================

    companion object LoggerRegistry {

        /**
         * 以弱引用保存各 WebView 对应的记录器，避免内存泄漏
         */
        private val loggers: MutableMap<String, WeakReference<WebViewPerfLogger>?> = linkedMapOf()

        /**
         * Unregisters by storing null under the key instead of removing it, so the key stays in
         * the map and getLogger then returns null for that WebView.
         */
        private fun delLogger(webView: WebView?) {
            loggers["${genLoggerKey(webView)}"] = null
        }

        /**
         * A null logger is ignored. Otherwise only a weak reference is stored, so the handler's
         * own logger field is what keeps the logger alive.
         */
        private fun putLogger(webView: WebView?, logger: WebViewPerfLogger?) {
            if (logger == null) {
                return
            }
            loggers["${genLoggerKey(webView)}"] = WeakReference(logger)
        }

        private fun getLogger(webView: WebView?): WebViewPerfLogger? {
            // Yields null when the key was never registered, was cleared by delLogger, or its
            // logger has been garbage-collected.
            val weakLogger = loggers["${genLoggerKey(webView)}"]
            return weakLogger?.get()
        }

        /**
         * The key depends only on hashCode. A null WebView gives "PerfLogger_null", so every
         * handler without a WebView shares that one entry and the last put wins.
         */
        private fun genLoggerKey(webView: WebView?): String {
            return "PerfLogger_${webView?.hashCode()}"
        }

        /**
         * 渲染进程退出时通知对应的记录器
         */
        fun onRenderProcessGone(webView: WebView?, didCrash: Boolean? = null, rendererPriorityAtExit: Int? = null) {
            // Called from RenderGoneClient; when no live logger is registered for this WebView,
            // the event is dropped.
            val logger = getLogger(webView)
            logger?.onRenderProcessGone(didCrash, rendererPriorityAtExit)
        }

        /**
         * Turns a logger result into the bridge reply. Code 200 answers success with result.data,
         * and any other code answers an error carrying that code and the message, with a null
         * message sent as an empty string.
         */
        fun handleResult(result: PerfResult, rpcMessage: NativeRpcMessage, dispatcher: WebViewJSBridge) {
            val callbackMsg =
                if (result.code == 200) {
                    NativeRpcResult.factory.configSuccess(rpcMessage, result.data)
                } else {
                    // 返回错误
                    NativeRpcResult.factory.configError(rpcMessage, result.code, result.message ?: "")
                }

            dispatcher.callbackResponse(callbackMsg)
        }
    }

    /**
     * 懒加载记录器，内部用
     */
    private val obtainLogger: WebViewPerfLogger
        get() {
            // Created once per handler, so all four actions share one recorder and stop acts on
            // what start began.
            if (logger == null) {
                logger = WebViewPerfLogger()
                // 向注册库里加一份记录，记录和webView的对应关系
                putLogger(dispatcher.webView, logger)
            }
            return logger!!
        }

    // ============================================================================

    override fun supports(webType: WebType): Boolean {
        // The module is offered to H5, RN and Flutter pages; each inner handler repeats the same
        // check.
        return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER
    }

    override fun release() {
        super.release()

        // Unregisters before destroying, so a later render-gone event for this WebView finds no
        // entry.
        delLogger(dispatcher.webView)
        logger?.destroy()
    }

    override fun registerHandlers() {
        // Keys are the action names pages call on this module; each maps to the inner handler
        // class that serves it.
        mHandlerClassMap["start"] = StartHandler::class.java
        mHandlerClassMap["stop"] = StopHandler::class.java
        mHandlerClassMap["save"] = SaveHandler::class.java
        mHandlerClassMap["read"] = ReadHandler::class.java
    }

    // =============================================================================================

    inner class StartHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            try {
                val params = rpcMessage.params
                // Missing params fall back to interval 0 and an empty page and extra.
                val interval = params.optLong("interval", 0)
                val page = params.optString("page", "")
                val extra = params.optString("extra", "")
                // The dispatcher's activity is handed to the logger with the params. The callback
                // answers this same rpcMessage through handleResult.
                obtainLogger.start(interval, page, extra, mDispatcher.activity) { result ->
                    handleResult(result, rpcMessage, mDispatcher)
                }
            } catch (e: Throwable) {
                // Any failure, from reading params or from the logger call, is answered with error
                // code 400 so the page still gets a reply.
                e.printStackTrace()
                mDispatcher.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, 400))
            }
        }

        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER
        }
    }

    // =============================================================================================

    inner class StopHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            try {
                // Takes no params and replies through the same handleResult path.
                obtainLogger.stop { result ->
                    handleResult(result, rpcMessage, mDispatcher)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                mDispatcher.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, 400))
            }
        }

        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER
        }
    }

    // =============================================================================================

    inner class SaveHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            try {
                val params = rpcMessage.params
                val page = params.optString("page", "")
                val extra = params.optString("extra", "")
                // echo defaults to false when absent.
                val echo = params.optBoolean("echo", false)
                obtainLogger.save(page, extra, echo) { result ->
                    handleResult(result, rpcMessage, mDispatcher)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                mDispatcher.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, 400))
            }
        }

        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER
        }
    }

    // =============================================================================================

    inner class ReadHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            try {
                val params = rpcMessage.params
                val page = params.optString("page", "")
                val extra = params.optString("extra", "")
                // Reads page and extra with empty-string defaults.
                obtainLogger.read(page, extra) { result ->
                    handleResult(result, rpcMessage, mDispatcher)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                mDispatcher.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, 400))
            }
        }

        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER
        }
    }

    // ============================================================================
}
