package publish.upload

import com.netease.appcommon.upload.ResFilePublishDraftEntity

interface Uploader {
    /**
     * The outcome is reported only through the listener, not returned.
     */
    fun upload(draftEntity: ResFilePublishDraftEntity, listener: UploadListener)
}
