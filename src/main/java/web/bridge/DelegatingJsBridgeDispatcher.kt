/*
 * Wraps a real bridge that may be null and forwards nearly every call to it, so with no real
 * bridge the calls do nothing and the reads give null or false, while a few getters fall back to
 * the base class. Only dispatchRequestByName differs: it first offers the message to the RPC
 * preload service under this dispatcher's identifier, and it falls through to the real bridge only
 * when the service is absent or does not take it. Preloaded answers come back through
 * PreloadResultCallback, which restores the caller's seq before handing the result to the real
 * bridge. The three register methods are empty, so the wrapper installs no handlers of its own.
 */
package web.bridge

import android.app.Activity
import android.webkit.WebView
import androidx.fragment.app.Fragment
import app.ServiceFacade
import app.jsbridge.event.WebBridgeCallback
import app.jsbridge.event.WebType
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import app.transfer.TransferTask
import com.netease.cloudmusic.core.jsbridge.JsBridgeRequest
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.JsHandler
import com.netease.cloudmusic.core.jsbridge.handler.ThreadType
import com.netease.cloudmusic.live.api.preload.meta.RPCPreloadCallback
import com.netease.cloudmusic.live.api.preload.meta.RPCPreloadResult
import com.netease.cloudmusic.live.webcache.api.preload.rpcPreloader.IRpcPreloadApi

/**
 * WebViewJSBridge 的代理实现，转发给真实的 dispatcher，并拦截 RPC 接口调用
 */
class DelegatingJsBridgeDispatcher internal constructor(
    private val identifier: String,
    private val realDispatcher: WebViewJSBridge?,
    webContainer: WebBridgeCallback
) : WebViewJSBridge(webContainer) {

    override fun registerTrapResolver(receiver: TransferTask?) {
        realDispatcher?.registerTrapResolver(receiver)
    }

    override fun setActivity(activity: Activity?) {
        realDispatcher?.setActivity(activity)
    }

    override fun setFragment(fragment: Fragment?) {
        realDispatcher?.setFragment(fragment)
    }

    override fun callbackErrorCode(errorCode: Int, seq: Long, objectId: String?) {
        realDispatcher?.callbackErrorCode(errorCode, seq, objectId)
    }

    override fun callbackErrorWithId(errorCode: Int, seq: Long, objectId: String?) {
        realDispatcher?.callbackErrorWithId(errorCode, seq, objectId)
    }

    override fun callbackWithParams(seq: Long, objectId: String?, vararg result: Any) {
        realDispatcher?.callbackWithParams(seq, objectId, *result)
    }

    override fun callbackJsonError(errorMsg: String?, seq: Long, objectId: String?) {
        realDispatcher?.callbackJsonError(errorMsg, seq, objectId)
    }

    override fun callbackResponse(result: NativeRpcResult?) {
        realDispatcher?.callbackResponse(result)
    }

    override fun callbackResponseAsync(result: NativeRpcResult?) {
        realDispatcher?.callbackResponseAsync(result)
    }

    override fun dispatchRaw(str: String?) {
        realDispatcher?.dispatchRaw(str)
    }

    override fun dispatchParsedRequest(msg: JsBridgeRequest?) {
        realDispatcher?.dispatchParsedRequest(msg)
    }

    override fun evaluateJs(javascript: String?) {
        realDispatcher?.evaluateJs(javascript)
    }

    override fun getActivity(): Activity? {
        return realDispatcher?.activity
    }

    override fun getTrapResolver(trapId: String?): TransferTask? {
        return realDispatcher?.getTrapResolver(trapId)
    }

    override fun getFragment(): Fragment? {
        return realDispatcher?.fragment
    }

    override fun getWebView(): WebView? {
        return realDispatcher?.webView
    }

    override fun isClosed(): Boolean {
        // With no real bridge the wrapper reports itself as open, not closed.
        return realDispatcher?.isClosed ?: false
    }

    override fun parseRequest(params: String?): JsBridgeRequest? {
        return realDispatcher?.parseRequest(params)
    }

    override fun removeTrapResolver(trapId: String?) {
        realDispatcher?.removeTrapResolver(trapId)
    }

    override fun dispatchEvent(eventJson: String?, tag: String?) {
        realDispatcher?.dispatchEvent(eventJson, tag)
    }

    override fun dispatchRequest(nativeRpcMessage: NativeRpcMessage?) {
        realDispatcher?.dispatchRequest(nativeRpcMessage)
    }

    override fun dispatchRequestByName(nativeRpcMessage: NativeRpcMessage?, name: String?) {
        // seq 达到该阈值的请求不走预请求，直接交给真实的 dispatcher
        if ((nativeRpcMessage?.seq ?: 0L) >= 9999900000000000) {
            realDispatcher?.dispatchRequestByName(nativeRpcMessage, name)
            return
        }
        // The callback keeps the original message and this wrapper, so a result that arrives later
        // can be tied back to the caller's seq.
        val rpcCallback = PreloadResultCallback(nativeRpcMessage, this)

        // 如果预请求拦截成功，不调用真正的 dispatchRequestByName 方法
        if (ServiceFacade.getService(IRpcPreloadApi::class.java)?.getRPCResult(
                identifier, nativeRpcMessage, rpcCallback
            ) != true
        ) {
            // Reached when the preload service is not registered or getRPCResult returns false;
            // only a true answer suppresses this call, so in this method exactly one of the two
            // paths handles the request.
            realDispatcher?.dispatchRequestByName(nativeRpcMessage, name)
        }
    }

    override fun dispatchRequestWithFlag(
        nativeRpcMessage: NativeRpcMessage?,
        name: String?,
        z: Boolean
    ) {
        realDispatcher?.dispatchRequestWithFlag(nativeRpcMessage, name, z)
    }

    override fun getOrCreateHandler(name: String?): JsHandler {
        // Falls back to the base implementation so a non-null handler is still returned without a
        // real bridge; host, web type and thread type below follow the same pattern.
        return realDispatcher?.getOrCreateHandler(name) ?: super.getOrCreateHandler(name)
    }

    override fun getHost(): WebBridgeCallback {
        return realDispatcher?.host ?: super.getHost()
    }

    override fun release() {
        realDispatcher?.release()
    }

    override fun getWebType(): WebType {
        return realDispatcher?.webType ?: super.getWebType()
    }

    // 代理类不注册自己的接口
    override fun registerEventHandlers() {}

    override fun registerExtraHandlers() {}

    override fun registerHandlers() {}

    override fun getThreadType(methodName: String?): ThreadType? {
        return realDispatcher?.getThreadType(methodName)
            ?: super.getThreadType(methodName)
    }

    /**
     * Carries the preload service's answer back to the real bridge; a null result is ignored, so
     * nothing reaches the page from here in that case.
     */
    class PreloadResultCallback internal constructor(
        private val msg: NativeRpcMessage?,
        private val owner: DelegatingJsBridgeDispatcher
    ) : RPCPreloadCallback {
        override fun onResult(result: RPCPreloadResult?) {
            if (result != null) {
                // 回填原始请求的 seq
                val meta: NativeRpcResult.Meta = result.result.meta
                // The preloaded result's meta is changed in place to the page's own seq so the
                // page can match the reply, and it keeps its own seq only when the message was
                // null.
                meta.seq = msg?.seq ?: result.result.meta.seq
                // Sent straight to the owner's real bridge; if that bridge is null the result is
                // dropped.
                owner.realDispatcher?.callbackResponse(result.result)
            }
        }
    }

}
