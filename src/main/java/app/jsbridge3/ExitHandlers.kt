/*
 * Adds an exit method, handled by NavigationBridge.PopHandler, to the page UI methods that
 * PageUiModule registers.
 */
package app.jsbridge3

import app.mivevo.PageUiModule
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge

class ExitHandlers(dispatcher: WebViewJSBridge) : PageUiModule(dispatcher) {

	override fun registerHandlers() {
		super.registerHandlers()
		handlerClasses.put("exit", NavigationBridge.PopHandler::class.java);
	}
}
