package com.netease.live.log.recall.upload

import app.ServiceLocator
import aws.upload.BucketType
import com.netease.cloudmusic.core.iaws.AwsS3UploadConfig
import com.netease.cloudmusic.core.iaws.IAwsS3UploadService
import kotlinx.coroutines.runBlocking
import solsatro.BaseUploader
import java.io.File

/**
 * The default route (UploadType.HOME): the file goes through the app's own upload service into the
 * config's bucket, without CDN, and the uploaded file's url is returned.
 */
class HomeUploader(uploadConfig: RecallUploadConfig?) : BaseUploader(uploadConfig) {
    private val uploadService = ServiceLocator.getService(IAwsS3UploadService::class.java)

    override fun upload(file: File?): String? {
        file ?: return ""
        val config = AwsS3UploadConfig.newBuilder()
            .setFile(file)
            .setCdn(false)
            .setBucketType(
                BucketType(
                    uploadConfig?.bucket ?: "",
                    uploadConfig?.fileType ?: "",
                    uploadConfig?.bizKey ?: ""
                )
            )
            .build()
        // Blocks the caller until the upload ends. An exception or a missing service gives null.
        return runBlocking {
            runCatching {
                uploadService?.uploadGetUrlSync(file, config)?.url
            }.getOrNull()
        }
    }
}
