/*
 * Uploads media files to AWS S3 for a publish host and reports the outcome through an
 * UploadCallback. The public upload passes the host's publish-enabled flag as a one-time retry
 * allowance, and the private upload builds the S3 config, choosing the bucket by domain and CDN
 * mode from the host's isUploading flag. Success is reported from the CDN callback in CDN mode and
 * from the plain upload callback otherwise. A retried failure notifies the host's PublishCallback,
 * and a final failure sends statistics and an error.
 */
package upload2

import android.content.Context
import android.net.Uri
import app.exif.MediaFiles
import app.interceptor.UploadCallback
import app.interceptor.UploadResult
import app.interceptor.Uploader
import aws.upload.AwsUploadCallback
import aws.upload.BucketType
import com.netease.cloudmusic.core.iaws.AwsS3UploadConfig
import com.netease.cloudmusic.core.iaws.AwsSuccessKey
import com.netease.cloudmusic.core.iaws.IAwsS3UploadService
import config.Interceptor2
import provider.PublishHost
import publish.tasks.PublishCallback
import publish4.PublishStatisticEvent
import java.io.File

open class AbroadUploadBridge(private val provider: PublishHost) : Uploader {
    private val appContext: Context = provider.getContext()
    /**
     * Resolved once on first use; null unless the provider is an AbstractUploadBridge, in which
     * case the safe call in upload starts nothing.
     */
    private val uploadService: IAwsS3UploadService? by lazy {
        (provider as? AbstractUploadBridge)?.uploadService
    }
    /**
     * Resolved once from the host's image processor; it receives onFileError when a retry starts.
     */
    protected val config: PublishCallback by lazy { provider.getImageProcessor() }

    private fun ensureUploadHandler(): IAwsS3UploadService? {
        return uploadService
    }

    private fun upload(taskId: String, uri: Uri, outFile: File, uploadConfig: MediaFiles.ModuleSpec, callBack: UploadCallback,
                       needRetry: Boolean) {
        // Read at each attempt, so a retry rereads it; false when the provider is not an
        // AbstractUploadBridge.
        val isUploadMode = (provider as? AbstractUploadBridge)?.isUploading ?: false
        // The online bucket stands in the module field and the test bucket in the group field,
        // chosen like the key.
        val bucket = if (MediaFiles.isOnlineDomain()) uploadConfig.module else uploadConfig.group
        val config = AwsS3UploadConfig.newBuilder()
                .setBucketType(BucketType(bucket, uploadConfig.type, uploadConfig.currentKey()))
                .setFile(outFile)
                .setCdn(isUploadMode)
                .build()
        ensureUploadHandler()?.upload(outFile, config, object : AwsUploadCallback() {
            override fun onCdnSuccess(key: AwsSuccessKey, url: String) {
                super.onCdnSuccess(key, url)
                // In CDN mode success is reported only here, with the CDN url as token and the AWS
                // key under tag_aws_success_key.
                if (isUploadMode) {
                    val uploadMeta = UploadResult()
                    uploadMeta.extras.put("tag_aws_success_key", key)
                    uploadMeta.token = url
                    callBack.onSuccess(outFile, uploadMeta)
                }
            }

            // Reports progress against a fixed total of 1f.
            override fun onProgress(progress: Float) {
                callBack.onProgress(progress, 1f)
            }

            // Example: with needRetry true, a first failure starts a second attempt with needRetry
            // false, so that attempt's failure goes to statistics and onError instead of retrying
            // again.
            override fun onUploadFailed(cause: Throwable?, config: AwsS3UploadConfig) {
                // Retry once before reporting the failure.
                if (needRetry) {
                    upload(taskId, uri, outFile, uploadConfig, callBack, false)
                    // The label is needed because the callback's config parameter shadows the
                    // bridge's PublishCallback; the host is told of the retry with code -2000
                    // after the retry has started.
                    this@AbroadUploadBridge.config.onFileError(taskId, uri, -2000)
                    return
                }
                PublishStatisticEvent("PublishAbroadFileUploadBridge")
                        .addParam("bizType", provider.getAppId())
                        .addParam("taskId", taskId)
                        .addParam("sourceUri", uri.toString())
                        .addParam("cause", if (cause != null) cause.toString() else null)
                        .addParam("causeMsg", cause?.message)
                        .addParam("outFileUri", outFile.absolutePath)
                        .addParam("isOnlineDomain", MediaFiles.isOnlineDomain())
                        .addParam("msg", "调用aws上传失败~ ")
                        .send()
                // Reached only on a failure without retry allowance; the caller gets the same
                // -2000 code with the cause, which may be null.
                callBack.onError(-2000, cause)
            }

            override fun onUploadSuccess(key: AwsSuccessKey) {
                // In CDN mode this plain success is ignored so the caller gets a single onSuccess
                // from onCdnSuccess; otherwise the result carries only the key and no token.
                if (isUploadMode) {
                    return
                }
                val uploadMeta = UploadResult()
                uploadMeta.extras.put("tag_aws_success_key", key)
                callBack.onSuccess(outFile, uploadMeta)
            }
        })
    }

    override fun upload(taskId: String, uri: Uri, outFile: File, contentType: String, uploadConfig: MediaFiles.ModuleSpec,
                        callBack: UploadCallback, quitGuard: Interceptor2?) {
        // contentType and quitGuard are not used; the retry allowance comes from the host's
        // isPublishEnabled at call time.
        upload(taskId, uri, outFile, uploadConfig, callBack, provider.isPublishEnabled())
    }

    override fun getAudioConfig(): MediaFiles.ModuleSpec {
        // The two bucket names are the online and test pair that upload picks between by domain.
        return MediaFiles.ModuleSpec("audio", "s3-apsoutheast1-online-gmoyisaudio",
            "s3-apsoutheast1-test-gmoyisaudio", "YOUR_AUDIO_BIZ_KEY_1", "YOUR_AUDIO_BIZ_KEY_2", null)
    }

    override fun getImageConfig(): MediaFiles.ModuleSpec {
        return MediaFiles.ModuleSpec("image", "s3-apsoutheast1-online-gmoyisimg",
            "s3-apsoutheast1-test-gmoyisimg", "YOUR_IMAGE_BIZ_KEY_1", "YOUR_IMAGE_BIZ_KEY_2", null)
    }

    override fun getFileConfig(): MediaFiles.ModuleSpec {
        // File uploads use the common spec that Uploader.ConfigDefaults builds for this bridge.
        return Uploader.ConfigDefaults.getCommonConfig(this)
    }

    override fun getVideoConfig(): MediaFiles.ModuleSpec {
        return MediaFiles.ModuleSpec("video", "s3-apsoutheast1-online-gmoyisvideo",
            "s3-apsoutheast1-test-gmoyisvideo", "YOUR_VIDEO_BIZ_KEY_1", "YOUR_VIDEO_BIZ_KEY_2", null)
    }
}
