/*
 * Maps a URL string to a bridge request, or null if unhandled.
 */
package app.webview

import com.netease.cloudmusic.core.jsbridge.JsBridgeRequest

interface UrlConverter {
    fun convert(input: String): JsBridgeRequest?
}
