/*
 * Routes each bridge call to the dispatcher given through setJsBridgeDispatcher, or to
 * defaultDispatcher when none has been set yet. The first routed call that finds no dispatcher
 * switches to the default for good, so a dispatcher set afterwards is ignored by every method that
 * goes through checkAndAttachDispatcher. getOrCreateHandler is the exception: it reads the current
 * field without the latch. Callers therefore need to set the dispatcher before any other method
 * runs, setActivity and getWebView included.
 */
package web.bridge

import android.app.Activity
import android.util.Log
import android.webkit.WebView
import androidx.fragment.app.Fragment
import app.jsbridge.event.WebBridgeCallback
import app.jsbridge.event.WebType
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import app.transfer.TransferTask
import com.netease.cloudmusic.core.jsbridge.JsBridgeRequest
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.JsHandler
import com.netease.cloudmusic.core.jsbridge.handler.ThreadType

class LazyJsBridgeDispatcher internal constructor(
    private val defaultDispatcher: WebViewJSBridge,
    webContainer: WebBridgeCallback
) : WebViewJSBridge(webContainer) {

    /**
     * Target set from outside; it stays null until setJsBridgeDispatcher is called and can be set
     * back to null.
     */
    private var jsBridgeDispatcher: WebViewJSBridge? = null

    /**
     * Turns true on the first routed call that finds no dispatcher; nothing in this class resets
     * it.
     */
    private var fallbackUsed = false

    fun setJsBridgeDispatcher(jsBridgeDispatcher: WebViewJSBridge?) {
        this.jsBridgeDispatcher = jsBridgeDispatcher
    }

    override fun registerTrapResolver(receiver: TransferTask?) {
        checkAndAttachDispatcher().registerTrapResolver(receiver)
    }

    override fun setActivity(activity: Activity?) {
        checkAndAttachDispatcher().setActivity(activity)
    }

    override fun setFragment(fragment: Fragment?) {
        checkAndAttachDispatcher().setFragment(fragment)
    }

    override fun callbackErrorCode(errorCode: Int, seq: Long, objectId: String?) {
        checkAndAttachDispatcher().callbackErrorCode(errorCode, seq, objectId)
    }

    override fun callbackErrorWithId(errorCode: Int, seq: Long, objectId: String?) {
        checkAndAttachDispatcher().callbackErrorWithId(errorCode, seq, objectId)
    }

    override fun callbackWithParams(seq: Long, objectId: String?, vararg result: Any?) {
        checkAndAttachDispatcher().callbackWithParams(seq, objectId, *result)
    }

    override fun callbackJsonError(errorMsg: String?, seq: Long, objectId: String?) {
        checkAndAttachDispatcher().callbackJsonError(errorMsg, seq, objectId)
    }

    override fun callbackResponse(result: NativeRpcResult?) {
        checkAndAttachDispatcher().callbackResponse(result)
    }

    override fun callbackResponseAsync(result: NativeRpcResult?) {
        checkAndAttachDispatcher().callbackResponseAsync(result)
    }

    override fun dispatchRaw(str: String?) {
        checkAndAttachDispatcher().dispatchRaw(str)
    }

    override fun dispatchParsedRequest(msg: JsBridgeRequest?) {
        checkAndAttachDispatcher().dispatchParsedRequest(msg)
    }

    override fun evaluateJs(javascript: String?) {
        checkAndAttachDispatcher().evaluateJs(javascript)
    }

    override fun getActivity(): Activity? {
        return checkAndAttachDispatcher().activity
    }

    override fun getTrapResolver(trapId: String?): TransferTask? {
        return checkAndAttachDispatcher().getTrapResolver(trapId)
    }

    override fun getFragment(): Fragment? {
        return checkAndAttachDispatcher().fragment
    }

    override fun getWebView(): WebView? {
        return checkAndAttachDispatcher().webView
    }

    override fun isClosed(): Boolean {
        return checkAndAttachDispatcher().isClosed
    }

    override fun parseRequest(params: String?): JsBridgeRequest? {
        return checkAndAttachDispatcher().parseRequest(params)
    }

    override fun removeTrapResolver(trapId: String?) {
        checkAndAttachDispatcher().removeTrapResolver(trapId)
    }

    override fun dispatchEvent(eventJson: String?, tag: String?) {
        checkAndAttachDispatcher().dispatchEvent(eventJson, tag)
    }

    override fun dispatchRequest(nativeRpcMessage: NativeRpcMessage?) {
        checkAndAttachDispatcher().dispatchRequest(nativeRpcMessage)
    }

    override fun dispatchRequestByName(nativeRpcMessage: NativeRpcMessage?, name: String?) {
        checkAndAttachDispatcher().dispatchRequestByName(nativeRpcMessage, name)
    }

    override fun dispatchRequestWithFlag(
        nativeRpcMessage: NativeRpcMessage?,
        name: String?,
        z: Boolean
    ) {
        checkAndAttachDispatcher().dispatchRequestWithFlag(nativeRpcMessage, name, z)
    }

    override fun getOrCreateHandler(name: String?): JsHandler? {
        // The elvis here, instead of checkAndAttachDispatcher, neither sets nor respects
        // fallbackUsed; for example, after the fallback a dispatcher set later still serves
        // handlers, while dispatchRaw keeps going to the default.
        return (jsBridgeDispatcher ?: defaultDispatcher).getOrCreateHandler(name)
    }

    /**
     * Only defers to the base class; unlike the other overrides it is routed to neither
     * dispatcher.
     */
    override fun getJSBridgeDispatcher(): WebViewJSBridge {
        return super.getJSBridgeDispatcher()
    }

    override fun getHost(): WebBridgeCallback? {
        return checkAndAttachDispatcher().host
    }

    override fun release() {
        checkAndAttachDispatcher().release()
    }

    override fun getWebType(): WebType {
        return checkAndAttachDispatcher().webType
    }

    // 代理类不注册自己的接口
    override fun registerEventHandlers() {}

    override fun registerExtraHandlers() {}

    override fun registerHandlers() {}

    override fun getThreadType(methodName: String?): ThreadType? {
        return checkAndAttachDispatcher().getThreadType(methodName)
    }

    /**
     * Example: setActivity(a) before any setJsBridgeDispatcher sets the fallback flag and returns
     * defaultDispatcher, and a later setJsBridgeDispatcher(x) changes nothing here. If x is set
     * first, each call returns x and the flag stays false.
     */
    fun checkAndAttachDispatcher(): WebViewJSBridge {
        // Checked first so the fallback wins over any dispatcher set after it was taken.
        return if (fallbackUsed) {
            defaultDispatcher
        } else {
            jsBridgeDispatcher ?: run {
                fallbackUsed = true
                // 获取当前调用栈
                Log.getStackTraceString(Throwable())
                defaultDispatcher
            }
        }
    }
}
