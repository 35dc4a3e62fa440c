package app.publish2

import bucket.BucketSpecs.ModuleSpec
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
     * Each spec passes the same bucket name as both bucket and bucketKey, and the same endpoint as
     * both endpoint and endpointKey.
     */
    override fun getImageConfig(): ModuleSpec = ModuleSpec(
        group = "audio",
        bucket = AwsBucketConfig.buckets.AUDIO_BUCKET.bucket(),
        bucketKey = AwsBucketConfig.buckets.AUDIO_BUCKET.bucket(),
        endpoint = AwsBucketConfig.buckets.AUDIO_BUCKET.endpoint(),
        endpointKey = AwsBucketConfig.buckets.AUDIO_BUCKET.endpoint(),
    )

    override fun getVideoConfig(): ModuleSpec = ModuleSpec(
        group = "image",
        bucket = AwsBucketConfig.buckets.IMAGE_BUCKET.bucket(),
        bucketKey = AwsBucketConfig.buckets.IMAGE_BUCKET.bucket(),
        endpoint = AwsBucketConfig.buckets.IMAGE_BUCKET.endpoint(),
        endpointKey = AwsBucketConfig.buckets.IMAGE_BUCKET.endpoint(),
    )

    override fun getFileConfig(): ModuleSpec {
        return ModuleSpec(
            group = "video",
            bucket = AwsBucketConfig.buckets.VIDEO_BUCKET.bucket(),
            bucketKey = AwsBucketConfig.buckets.VIDEO_BUCKET.bucket(),
            endpoint = AwsBucketConfig.buckets.VIDEO_BUCKET.endpoint(),
            endpointKey = AwsBucketConfig.buckets.VIDEO_BUCKET.endpoint(),
        )
    }
}
