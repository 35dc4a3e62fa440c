/*
 * Builds one BucketType for each media kind (image, audio, video and zip), choosing between the
 * RELEASE and TEST bucket names and biz keys. The choice rests on isOnline, which is read once
 * when the companion is initialised, so the four public buckets stay fixed for the life of the
 * process. Each private builder passes a fixed type tag as the second argument, and zip uses
 * "package" as its tag.
 */
package com.netease.appcommon.aws

import app.domain.DomainConfig

import aws.upload.BucketType

interface AwsBucketConfig {

    // 图片/音频/视频/文件（zip等）等大类的字段统一 （Aws Bucket相关的字段）
    companion object {
        private const val BUCKET_IMAGE_TEST: String = "laike-oss-img"
        private const val BUCKET_IMAGE_RELEASE: String = "laike-oss-img"
        private const val BUCKET_AUDIO_TEST: String = "laike-oss-audio"
        private const val BUCKET_AUDIO_RELEASE: String = "laike-oss-audio"
        private const val BUCKET_VIDEO_TEST: String = "laike-oss-video"
        private const val BUCKET_VIDEO_RELEASE: String = "laike-oss-video"
        private const val BUCKET_ZIP_TEST: String = "laike-oss-zip"
        private const val BUCKET_ZIP_RELEASE: String = "laike-oss-zip"

        private const val BIZ_KEY_IMAGE_TEST: String = "YOUR_BIZ_KEY"
        private const val BIZ_KEY_IMAGE_RELEASE: String = "YOUR_BIZ_KEY"
        private const val BIZ_KEY_AUDIO_TEST: String = "YOUR_BIZ_KEY"
        private const val BIZ_KEY_AUDIO_RELEASE: String = "YOUR_BIZ_KEY"
        private const val BIZ_KEY_VIDEO_TEST: String = "YOUR_BIZ_KEY"
        private const val BIZ_KEY_VIDEO_RELEASE: String = "YOUR_BIZ_KEY"
        private const val BIZ_KEY_ZIP_TEST: String = "YOUR_BIZ_KEY"
        private const val BIZ_KEY_ZIP_RELEASE: String = "YOUR_BIZ_KEY"

        /**
         * Copies DomainConfig's isDebugMode flag once at class-load time. True selects the
         * *_RELEASE constants and false selects the *_TEST ones, and later changes to the flag are
         * not seen.
         */
        private val isOnline: Boolean = DomainConfig.getInstance().isDebugMode

        private fun image(): BucketType {
            return if(isOnline) BucketType(BUCKET_IMAGE_RELEASE,"image", BIZ_KEY_IMAGE_RELEASE)
            else BucketType(BUCKET_IMAGE_TEST, "image",BIZ_KEY_IMAGE_TEST)
        }

        private fun audio(): BucketType {
            return if(isOnline) BucketType(BUCKET_AUDIO_RELEASE,"audio", BIZ_KEY_AUDIO_RELEASE)
            else BucketType(BUCKET_AUDIO_TEST,"audio", BIZ_KEY_AUDIO_TEST)
        }

        private fun video(): BucketType {
            return if(isOnline) BucketType(BUCKET_VIDEO_RELEASE,"video", BIZ_KEY_VIDEO_RELEASE)
            else BucketType(BUCKET_VIDEO_TEST,"video", BIZ_KEY_VIDEO_TEST)
        }

        private fun zip(): BucketType {
            return if(isOnline) BucketType(BUCKET_ZIP_RELEASE,"package", BIZ_KEY_ZIP_RELEASE)
            else BucketType(BUCKET_ZIP_TEST,"package", BIZ_KEY_ZIP_TEST)
        }

        /**
         * These run after isOnline because companion initialisers run top to bottom. Moved above
         * it, they would read isOnline while it is still false.
         */
        val IMAGE_BUCKET = image()
        val AUDIO_BUCKET = audio()
        val VIDEO_BUCKET = video()
        val ZIP_BUCKET = zip()
    }
}
