/*
 * Declares an upload call that reports through UploadCallback and may take an Interceptor2 guard,
 * plus a config getter for each media type. ConfigDefaults.getCommonConfig ignores its uploader
 * argument and always returns MediaFiles.packageCommon.
 */
package app.interceptor

import android.net.Uri
import app.exif.MediaFiles
import config.Interceptor2
import java.io.File

/**
 * Description: uploader interface
 */
interface Uploader {
    fun upload(
        taskId: String,
        uri: Uri,
        outFile: File,
        contentType: String,
        uploadConfig: MediaFiles.ModuleSpec,
        callBack: UploadCallback,
        quitGuard: Interceptor2?
    )

    fun getImageConfig(): MediaFiles.ModuleSpec

    fun getVideoConfig(): MediaFiles.ModuleSpec

    fun getAudioConfig(): MediaFiles.ModuleSpec

    fun getFileConfig(): MediaFiles.ModuleSpec

    object ConfigDefaults {
        fun getCommonConfig(uploader: Uploader): MediaFiles.ModuleSpec {
            return MediaFiles.packageCommon
        }
    }

}
