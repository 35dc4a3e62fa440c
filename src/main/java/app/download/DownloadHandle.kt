/*
 * Bundles cancel-scope and progress-handler roles with explicit cancellation and a session.
 */
package app.download

import app.cancel.CancelScope

interface DownloadHandle : CancelScope, DownloadProcessHandler {

    fun cancel()

    val factory: DownloadSession
}
