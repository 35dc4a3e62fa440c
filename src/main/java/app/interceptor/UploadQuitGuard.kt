package app.interceptor

import config.Interceptor2

/**
 * Tells an upload of [uploader] to stop once the uploader has been cancelled.
 */
internal class UploadQuitGuard(private val uploader: BaseUploader) : Interceptor2 {
    override fun isCancelled(): Boolean = uploader.isCancelled
}
