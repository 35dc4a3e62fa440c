/*
 * Bundles a file path, a duration and an optional source tag for one upload.
 */
package app.audio

class UploadRequest(
    val path: String,
    val duration: Long,
    val source: String?
)
