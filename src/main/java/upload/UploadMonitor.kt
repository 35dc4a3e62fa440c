/*
 * Hooks for reporting raw errors, upload outcome with duration, and CDN lookup outcome.
 */
package upload

interface UploadMonitor {

    fun reportError(throwable: Throwable)

    fun monitorUpload(success: Boolean, channel: Int, time: Long, throwable: Throwable? = null)

    fun monitorGetCdn(success: Boolean, channel: Int, throwable: Throwable? = null)
}
