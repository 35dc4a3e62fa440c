package publish.upload

import com.netease.appcommon.upload.ResFilePublishDraftEntity

interface Uploader {
    /**
     * The outcome is reported only through the listener, not returned.
     */
    fun upload(draftEntity: ResFilePublishDraftEntity, listener: UploadListener)

    /**
     * Told the outcome of an upload started for a page; uploadId is the id the page gave.
     */
    interface Listener {
        fun onUploadSuccess(uploadId: String, path: String, url: String, nosKey: String, resourceId: String)
        fun onUploadFailure(uploadId: String, path: String, message: String)
    }
}
