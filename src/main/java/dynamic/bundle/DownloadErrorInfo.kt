/*
 * Mutable holder that download steps fill with an error code, type and message.
 */
package dynamic.bundle

internal data class DownloadErrorInfo(
    var code: Int,
    var type: String,
    var message: String,
)
