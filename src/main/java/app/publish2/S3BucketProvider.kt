package app.publish2

import app.exif.MediaFiles.ModuleSpec
import com.netease.appcommon.aws.AwsBucketConfig
import provider.PublishHost
import upload2.AbroadUploadBridge

/**
 * Supplies the image, video and file upload specs from the shared bucket configuration, read again
 * on every call.
 */
class S3BucketProvider(
    provider: PublishHost
) : AbroadUploadBridge(provider) {
    /**
     * Each spec passes the same bucket name as both the online and the test bucket, and the same
     * biz key as both the online and the test key.
     */
    override fun getImageConfig(): ModuleSpec = ModuleSpec(
        "audio",
        AwsBucketConfig.AUDIO_BUCKET.bucket,
        AwsBucketConfig.AUDIO_BUCKET.bucket,
        AwsBucketConfig.AUDIO_BUCKET.bizKey,
        AwsBucketConfig.AUDIO_BUCKET.bizKey,
        null
    )

    override fun getVideoConfig(): ModuleSpec = ModuleSpec(
        "image",
        AwsBucketConfig.IMAGE_BUCKET.bucket,
        AwsBucketConfig.IMAGE_BUCKET.bucket,
        AwsBucketConfig.IMAGE_BUCKET.bizKey,
        AwsBucketConfig.IMAGE_BUCKET.bizKey,
        null
    )

    override fun getFileConfig(): ModuleSpec {
        return ModuleSpec(
            "video",
            AwsBucketConfig.VIDEO_BUCKET.bucket,
            AwsBucketConfig.VIDEO_BUCKET.bucket,
            AwsBucketConfig.VIDEO_BUCKET.bizKey,
            AwsBucketConfig.VIDEO_BUCKET.bizKey,
            null
        )
    }
}
