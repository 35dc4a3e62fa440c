/*
 * Uploads a file to an S3 bucket with CDN enabled and returns the resulting URL, building the
 * bucket type from uploadConfig with empty-string defaults.
 */
package solsatro

import app.ServiceLocator
import aws.upload.BucketType
import com.netease.cloudmusic.core.iaws.AwsS3UploadConfig
import com.netease.cloudmusic.core.iaws.IAwsS3UploadService
import com.netease.live.log.recall.upload.RecallUploadConfig
import kotlinx.coroutines.runBlocking
import java.io.File

/**
 * OSS存储桶上传
 */
class AwsUrlUploader(uploadConfig: RecallUploadConfig?) : BaseUploader(uploadConfig) {
    private val uploadService = ServiceLocator.getService(IAwsS3UploadService::class.java)

    override fun upload(file: File?): String? {
        // A null file gives an empty string, while a failed upload or missing service gives null;
        // runBlocking holds the caller until the upload ends.
        file ?: return ""
        val config = AwsS3UploadConfig.newBuilder()
            .setFile(file)
            .setCdn(true)
            .setBucketType(
                BucketType(
                    uploadConfig?.bucket ?: "",
                    uploadConfig?.fileType ?: "",
                    uploadConfig?.bizKey ?: ""
                )
            )
            .build()
        return runBlocking {
            runCatching {
                uploadService?.uploadGetUrlSync(file, config)?.url
            }.getOrNull()
        }
    }
}
