/*
 * Declares upload operations that take a file or a path. The suspend variants return a nullable
 * AwsSuccessKey or FinalAwsSuccessMeta, while upload reports through an optional
 * AwsUploadCallback.
 */
package com.netease.cloudmusic.core.iaws

import aws.upload.AwsUploadCallback
import com.netease.cloudmusic.INoProguard
import java.io.File

interface IAwsS3UploadService : INoProguard {

    suspend fun uploadGetKeySync(file: File, config: AwsS3UploadConfig): AwsSuccessKey?

    suspend fun uploadGetKeySync(path: String, config: AwsS3UploadConfig): AwsSuccessKey?

    suspend fun uploadGetUrlSync(file: File, config: AwsS3UploadConfig): FinalAwsSuccessMeta?

    fun upload(path: String, uploadConfig: AwsS3UploadConfig, callback: AwsUploadCallback?)
    fun upload(file: File, uploadConfig: AwsS3UploadConfig, callback: AwsUploadCallback?)
}
