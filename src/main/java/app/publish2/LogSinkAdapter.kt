/*
 * Sends publish error messages to Logger2 tagged by the host's app id, so tag "up" and msg "fail"
 * write "up-fail".
 */
package app.publish2

import logging.Logger2
import provider.PublishHost
import publish.errorlog.PublishErrorLogger

open class LogSinkAdapter(
    private val provider: PublishHost
) : PublishErrorLogger(provider) {
    override fun logMessage(tag: String, msg: String) {
        val loggerId = provider.getAppId()
        Logger2.tagged(loggerId).write("$tag-$msg")
    }
}
