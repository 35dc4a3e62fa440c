/*
 * Turns a bridge request into native navigation for H5, RN and FLUTTER pages. handleRequest reads
 * key and params, builds a URL with LinkRouter.routeUrl and routes it with KRouter, using the
 * bridge's activity or fragment context. When the URL carries __replace=1, it finishes the hosting
 * WebviewActions. Any exception thrown inside is caught and answered with error 400.
 */
package app.jsbridge3

import android.net.Uri
import app.ext.orFalse
import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import app.list.WebviewActions
import com.netease.appcommon.link.LinkRouter
import com.netease.appservice.router.KRouter
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge

/**
 * 跳转到原生的路由
 */
internal class RouteLinkHandler(dispatcher: WebViewJSBridge?) : LegacyInnerHandler(dispatcher!!) {

	override fun supports(webType: WebType): Boolean {
		return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER
	}

	override fun handleRequest(rpcMessage: NativeRpcMessage) {
		return runCatching {
			val params = rpcMessage.params
			val seq = rpcMessage.seq
			val objectId = rpcMessage.objectId
			// An absent key defaults to an empty string, so both a missing key and an empty key
			// return 400 before any routing.
			val key = params.optString("key", "")
			if (key.isEmpty()) return dispatcher.callbackResponse(
				NativeRpcResult.factory.configError(
					rpcMessage,
					400
				)
			)
			val args = params.optJSONObject("params")
			val dataMap = mutableMapOf<String, String>()
			args?.run {
				// Every value is read with optString, so numbers and nested objects become text.
				// For example, {"id":5} is stored as id = "5".
				keys()?.forEach { key ->
					dataMap[key] = optString(key)
				}
			}
			// The activity is preferred, then the fragment's context. If neither exists, the
			// handler replies 400 without routing.
			val context = dispatcher.activity ?: dispatcher.fragment?.context ?: return dispatcher.callbackResponse(
				NativeRpcResult.factory.configError(
					rpcMessage,
					400
				)
			)
			val url = LinkRouter.routeUrl(key, dataMap)
			KRouter.routeInternal(context, url)
			// The flag is read from the built URL, not from the request params, so a finish
			// happens only if routeUrl's output carries __replace=1.
			val replace = url.runCatching { Uri.parse(this).getQueryParameter("__replace") == "1" }.getOrNull()
			// Finishes the first of the activity, the fragment or the parent fragment that
			// implements WebviewActions, after routing has already started.
			if (replace.orFalse()) {
				((dispatcher.activity as? WebviewActions)
					?: (dispatcher.fragment as? WebviewActions)
					?: (dispatcher.fragment?.parentFragment as? WebviewActions))?.finish()
			}
			dispatcher.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage))
		}.getOrElse {
			it.printStackTrace()
			dispatcher.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, 400))
		}
	}
}
