/*
 * Lets webview code install buttons on its host and open URLs through it.
 */
package app.list

import com.netease.cloudmusic.live.hybrid.webview.jsb.WebviewButton

interface WebviewButtonHost {
    fun setButtons(buttons: List<WebviewButton>)
    fun openUrl(url: String)
}
