package app.interceptor

import java.io.File

/**
 * Description: upload callback
 */
interface UploadCallback {
    /**
     * Description: upload error callback
     */
    fun onError(code: Int, cause: Throwable?)

    /**
     * Description: upload progress callback
     */
    fun onProgress(progress: Float, maxProgress: Float)

    /**
     * Description: upload file callback
     */
    fun onSuccess(file: File, uploadResult: UploadResult?)
}
