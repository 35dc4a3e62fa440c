/*
 * Describes one S3 upload. Callers get a Builder from newBuilder, set the file, bucket type and
 * CDN flag, then call build; the config's init block copies the builder's values through its
 * getters. The bucket type supplies type, bucket and bizKey, and each becomes an empty string when
 * no bucket type was set.
 */
package com.netease.cloudmusic.core.iaws

import com.netease.cloudmusic.INoProguard
import aws.upload.BucketType
import java.io.File

class AwsS3UploadConfig(builder: Builder) : INoProguard {

    companion object {
        fun newBuilder(): Builder {
            return Builder()
        }
    }

    class Builder {
        /**
         * 上传文件名
         */
        private var filename: String = ""

        /**
         * 上传类型
         */
        private var fileType: String = ""

        private var antiTag: String = ""

        private var uploadId: String = ""

        /**
         * Uploads go through the CDN unless setCdn(false) is called.
         */
        private var cdn: Boolean = true

        private var source: String = ""

        private var file: File? = null

        private var bucketType: BucketType? = null


        /**
         * The upload filename can only be set here, and it is taken from the file's name, for
         * example "a.jpg" for a file at /tmp/a.jpg.
         */
        fun setFile(file: File): Builder {
            this.file = file
            filename = file.name
            return this
        }

        fun setBucketType(bucketType: BucketType): Builder {
            this.bucketType = bucketType
            return this
        }

        fun setCdn(isCdn: Boolean): Builder {
            cdn = isCdn
            return this
        }


        /**
         * Can be called more than once; each call makes a new config from the builder's current
         * values.
         */
        fun build(): AwsS3UploadConfig {
            return AwsS3UploadConfig(this)
        }

        fun getFilename(): String {
            return filename
        }

        fun getAntiTag(): String {
            return antiTag
        }

        fun getUploadId(): String {
            return uploadId
        }

        fun getSource(): String {
            return source
        }

        fun getCdn(): Boolean {
            return cdn
        }

        fun getBucketType(): BucketType? {
            return bucketType
        }
    }

    val getCdn: Boolean

    var filename: String

    val type: String

    val bucket: String

    val bizKey: String

    val antiTag: String?

    val uploadId: String?

    val source: String?

    init {
        getCdn = builder.getCdn()
        filename = builder.getFilename()
        val bucketType = builder.getBucketType()
        type = bucketType?.type?:""
        bucket = bucketType?.bucket?:""
        bizKey = bucketType?.bizKey?:""
        antiTag = builder.getAntiTag()
        uploadId = builder.getUploadId()
        source = builder.getSource()
    }
}
