/*
 * Chrome client that copies page console messages into the app log under the tag prefixed with
 * "web_", then returns the default handling's result.
 */
package app.pendant

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import logging.Logger2

class LogChromeClient(private val tag: String?) : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // A null or empty tag disables logging entirely, but the superclass result is still
        // returned.
        if (!tag.isNullOrEmpty() && consoleMessage != null) {
            val messageLevel = consoleMessage.messageLevel().toString()
            val sourceId = consoleMessage.sourceId()
            val lineNumber = consoleMessage.lineNumber()
            val message = consoleMessage.message()
            Logger2.forTag("web_$tag").log("[$messageLevel:$sourceId:$lineNumber] $message")
        }
        return super.onConsoleMessage(consoleMessage)
    }
}
