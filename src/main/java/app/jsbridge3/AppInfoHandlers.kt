/*
 * Exposes app version details and a store jump to bridge callers on FLUTTER pages. The module maps
 * the method names appinfo, appVersionCode and jumpStore to inner handler classes. Each inner
 * handler first runs the base handleRequest and then works from the bridge's activity. The two
 * version handlers reply through dispatcher.callbackResponse, while the store jump sends no reply.
 * The inner classes share the outer module's dispatcher and keep no other state.
 */
package app.jsbridge3

import android.content.Context
import android.content.pm.PackageManager
import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import app.media.StoreJumper
import app.util4.AppVersionUtil
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge

class AppInfoHandlers(dispatcher: WebViewJSBridge) : LegacyModuleHandler(dispatcher) {

	override fun supports(webType: WebType): Boolean {
		return webType == WebType.FLUTTER
	}

	override fun registerHandlers() {
		// Keys are the method names that callers send, and each one maps to a handler class rather
		// than to an instance.
		handlerClasses.put("appinfo", AppInfoHandler::class.java);
		handlerClasses.put("appVersionCode", AppVersionCodeHandler::class.java);
		handlerClasses.put("jumpStore", JumpStoreHandler::class.java);
	}

	inner class AppInfoHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {

		override fun supports(webType: WebType): Boolean {
			return webType == WebType.FLUTTER
		}

		override fun handleRequest(rpcMessage: NativeRpcMessage) {
			super.handleRequest(rpcMessage)

			val params = AppVersionUtil.getVersionInfo(dispatcher.activity)
			val json = org.json.JSONObject()
			// Whatever getVersionInfo returns is nested under versionInfo, so the reply body has
			// the shape {"versionInfo": ...}.
			json.put("versionInfo", params)
			dispatcher.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage, json))
		}
	}

	inner class AppVersionCodeHandler(dispatch: WebViewJSBridge) : LegacyInnerHandler(dispatch) {

		override fun supports(webType: WebType): Boolean {
			return webType == WebType.FLUTTER
		}

		override fun handleRequest(rpcMessage: NativeRpcMessage) {
			super.handleRequest(rpcMessage)

			// This stays 0 when the package lookup throws NameNotFoundException, so in that case
			// callers receive versionCode 0 instead of an error.
			var versionCode = 0
			try {
				val context: Context = dispatcher.activity
				val pInfo =
					context.packageManager.getPackageInfo(
						context.packageName,
						0
					)
				versionCode = pInfo.versionCode
			} catch (e: PackageManager.NameNotFoundException) {
				e.printStackTrace()
			}
			val json = org.json.JSONObject()
			json.put("versionCode", versionCode)
			dispatcher.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage, json))
		}
	}


	inner class JumpStoreHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {

		override fun supports(webType: WebType): Boolean {
			return webType == WebType.FLUTTER
		}

		override fun handleRequest(rpcMessage: NativeRpcMessage) {
			super.handleRequest(rpcMessage)
			// No callbackResponse is sent here, so a jumpStore caller gets no result back.
			StoreJumper.jumpToStore(dispatcher.activity)
		}
	}
}
