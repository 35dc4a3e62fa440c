/*
 * Registers the method names read and write for H5 and RN pages, each mapped to a nested handler
 * class. Each handler runs the base handleRequest and then reads the companion's cacheHandler
 * property, whose getter and setter pass through private load and store functions.
 */
package app.jsbridge3

import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.result.NativeRpcMessage
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.EventListenerHandler

class CacheHandlers(dispatcher: WebViewJSBridge?) : EventListenerHandler(dispatcher) {

	override fun supports(webType: WebType): Boolean {
		return webType == WebType.H5 || webType == WebType.RN
	}

	override fun registerHandlers() {
		handlerClasses.put("read", CacheReadHandler::class.java)
		handlerClasses.put("write", CacheWriteHandler::class.java)
	}

	/**
	 * Supports the same web types as the module, so a read request reaches this handler only from
	 * H5 or RN pages.
	 */
	class CacheReadHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
		override fun supports(webType: WebType): Boolean {
			return webType == WebType.H5 || webType == WebType.RN
		}

		override fun handleRequest(rpcMessage: NativeRpcMessage) {
			super.handleRequest(rpcMessage)
			cacheHandler
		}
	}

	class CacheWriteHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
		override fun supports(webType: WebType): Boolean {
			return webType == WebType.H5 || webType == WebType.RN
		}

		override fun handleRequest(rpcMessage: NativeRpcMessage) {
			super.handleRequest(rpcMessage)
			cacheHandler
		}
	}

	companion object {
		/**
		 * Reading this property calls loadCacheHandler each time, and assigning it calls
		 * storeCacheHandler, so no backing field holds a value.
		 */
		var cacheHandler: CacheHandler?
			get() = loadCacheHandler()
			set(holder) { storeCacheHandler(holder) }

		private fun loadCacheHandler(): CacheHandler? {
			return null;
		}

		private fun storeCacheHandler(cacheHandler: CacheHandler?) {
		}
	}
}
