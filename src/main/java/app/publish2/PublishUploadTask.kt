/*
 * A publish engine logger for a host. Its listener reads taskStore, a val fixed at null, so it
 * never exposes a listener.
 */
package app.publish2

import app.publish.PublishTaskListener
import provider.PublishHost
import publish.engine.PublishEngineLogger

class PublishUploadTask(
    provider: PublishHost
) : PublishEngineLogger(provider) {
    override val listener: PublishTaskListener?
        get() = taskStore

    private val taskStore: PublishTaskListener? = null

}
