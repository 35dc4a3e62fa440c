/*
 * Uploads a file to an S3 bucket without CDN and returns the object's full key, building the
 * bucket type from uploadConfig with empty-string defaults.
 */
package solsatro

import app.ServiceLocator
import aws.upload.BucketType
import aws.upload.fullKey
import com.netease.cloudmusic.core.iaws.AwsS3UploadConfig
import com.netease.cloudmusic.core.iaws.IAwsS3UploadService
import com.netease.live.log.recall.upload.RecallUploadConfig
import kotlinx.coroutines.runBlocking
import java.io.File

/**
 * AWS存储桶上传，返回上传后的key
 *
 */
class AwsKeyUploader(uploadConfig: RecallUploadConfig?) : BaseUploader(uploadConfig) {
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
        // This blocks the caller until the upload ends; an exception or a missing service gives
        // null, while a null file gives an empty string.
        return runBlocking {
            runCatching {
                uploadService?.uploadGetKeySync(file, config)?.fullKey()
            }.getOrNull()
        }
    }
}
