package app.upload

/**
 * Upload helpers shared by the web bridges.
 */
object UploadHelper {

    /**
     * Told how one upload ended. id is the caller's own key for the request (for example the
     * bridge message seq), path the local file that was uploaded.
     */
    interface UploadCallback {
        fun onUploadSuccess(id: String, path: String, url: String, nosKey: String, resourceId: String)

        fun onUploadFailed(id: String, path: String, message: String)
    }
}
