/*
 * Callback through which an upload reports progress, its results keyed by string on success, or
 * failure.
 */
package publish.upload

import com.netease.cloudmusic.core.publish.base.data.PublishResUploadResult

interface UploadListener {
    fun onProgress(uploaded: Float, total: Float)
    fun onSuccess(result: MutableMap<String, PublishResUploadResult>)
    fun onFailure()
}
