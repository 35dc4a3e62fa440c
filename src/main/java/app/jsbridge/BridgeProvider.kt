/*
 * Exposes a WebViewJSBridge plus an optional ContainerAware listener to whoever needs them.
 */
package app.jsbridge

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge

interface BridgeProvider {
    val listener: ContainerAware?
    val jsBridge: WebViewJSBridge
}
