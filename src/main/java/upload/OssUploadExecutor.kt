/*
 * Uploads a local file or a content Uri to an OSS bucket using temporary STS credentials from the
 * upload meta. Progress, result and timing go back through an AwsUploadCallback and an
 * UploadMonitor. Both entry points build a PutObjectRequest and share startUpload, which creates a
 * new OSSClient for each upload and starts an asynchronous put. Progress and completion events
 * from the SDK are re-posted to the main dispatcher before reaching the callback. When the config
 * asks for a CDN address, a successful put is followed by a CDN URL lookup through the repository,
 * and that lookup's single result ends the flow.
 */
package upload

import android.content.Context
import android.net.Uri
import app.livedata.observeForeverOnce
import app.livedata.ResultObserver
import app.paging.PageResult2
import aws.upload.AwsUploadCallback
import aws.upload.AwsUploadRepository
import aws.upload.AwsUploader
import aws.upload.realUrl
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.netease.cloudmusic.core.iaws.AwsS3UploadConfig
import com.netease.cloudmusic.core.iaws.AwsSuccessKey
import com.netease.cloudmusic.core.iaws.AwsUploadResponseMeta
import com.netease.cloudmusic.core.iaws.AwsUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.GlobalScope
import java.io.File

/**
 * fetch is used only for the CDN URL lookup after a successful put, and monitor defaults to
 * AwsMonitor.
 */
class OssUploadExecutor(
    private val context: Context,
    private val fetch: AwsUploadRepository,
    private val needQuick: (() -> Boolean)?,
    private val monitor: UploadMonitor = AwsMonitor,
) : AwsUploader {

    private val tag = "RealOssUploadExecutor"

    override fun uploadFile(
        file: File,
        meta: AwsUploadResponseMeta,
        config: AwsS3UploadConfig,
        callback: AwsUploadCallback?
    ) {
        // The bucket and object key come from the server-issued meta, and the SDK reads the file
        // from its absolute path.
        val uploadRequest = PutObjectRequest(meta.bucket, meta.objectKey, file.absolutePath)

        startUpload(uploadRequest, meta, config, callback)
    }

    override fun uploadFromUri(
        uri: Uri,
        meta: AwsUploadResponseMeta,
        config: AwsS3UploadConfig,
        callback: AwsUploadCallback?
    ) {
        val uploadRequest = PutObjectRequest(meta.bucket, meta.objectKey, uri)

        startUpload(uploadRequest, meta, config, callback)
    }

    private fun startUpload(
        request: PutObjectRequest,
        info: AwsUploadResponseMeta,
        config: AwsS3UploadConfig,
        callback: AwsUploadCallback?,
    ) {
        // The start time is taken before the client is built, so the reported cost covers client
        // creation as well as the transfer.
        val start = System.currentTimeMillis()


        // Each upload authenticates with the temporary key pair and token carried in its own meta.
        val credentialProvider = OSSStsTokenCredentialProvider(
            info.accessKeyId, info.secretAccessKey, info.token
        )
        // 默认配置
        val conf = ClientConfiguration()

        // The adapter is attached before the request is handed to asyncPutObject, so the SDK sees
        // it for the whole transfer.
        request.progressCallback = ProgressCallbackAdapter(callback)

        // 初始化OSSClient
        var oss: OSSClient? = null
        // If building the client throws, the error is reported and the caller is notified of
        // failure. oss then stays null, so the ?. call below starts no upload.
        try {
            oss = OSSClient(context, info.endpoint, credentialProvider, conf)
        } catch (e: Exception) {
            monitor.reportError(Throwable(e))
            callback?.notifyFailure(e, config)
        }

        oss?.asyncPutObject(
            request,
            UploadCompletedCallback(start, config, info, callback)
        )
    }

    private class ProgressCallbackAdapter<T>(
        private val callback: AwsUploadCallback?,
    ) : OSSProgressCallback<T> {

        override fun onProgress(request: T, currentSize: Long, totalSize: Long) {
            GlobalScope.launch(Dispatchers.Main) {
                // A zero total yields 0 instead of dividing by zero; for example, 512 of 2048
                // bytes gives 0.25.
                val progress: Float = if (totalSize > 0) currentSize.toFloat() / totalSize else 0f
                callback?.onProgress(progress)
            }
        }
    }

    /**
     * This class is inner so it can reach the executor's monitor and fetch. Each instance holds
     * one upload's start time, config, meta and callback.
     */
    inner class UploadCompletedCallback(
        private val startTime: Long,
        private val config: AwsS3UploadConfig,
        private val meta: AwsUploadResponseMeta,
        private val callback: AwsUploadCallback?,
    ) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

        override fun onSuccess(
            request: PutObjectRequest?,
            result: PutObjectResult?
        ) {
            val cost = System.currentTimeMillis() - startTime

            monitor.monitorUpload(true, 3, cost)

            // The key pairs config and meta. It is either handed straight to the caller or used as
            // the parameter of the CDN lookup.
            val record = AwsSuccessKey(config, meta)

            GlobalScope.launch(Dispatchers.Main) {
                // Without getCdn the upload is reported as finished right away. With it, the
                // caller hears nothing more until SuccessCallback receives the lookup result.
                if (!record.config.getCdn) {
                    callback?.notifySuccess(record)
                } else {
                    fetch.requestCdnUrl(record).observeForeverOnce(SuccessCallback())
                }
            }
        }

        override fun onFailure(
            request: PutObjectRequest?,
            clientException: ClientException?,
            serviceException: ServiceException?
        ) {
            val cost = System.currentTimeMillis() - startTime

            // Both SDK exceptions, either of which may be null, are folded into one throwable that
            // is used for the monitor and for the failure notice.
            val throwable = UploadException(clientException, serviceException)

            monitor.monitorUpload(false, 3, cost, throwable)

            GlobalScope.launch(Dispatchers.Main) {
                callback?.notifyFailure(throwable, config)
            }
        }

        /**
         * Reports onCdnSuccess with the resolved real URL, or reports failure with the result's
         * error, which can be null.
         */
        inner class SuccessCallback : ResultObserver<AwsSuccessKey, AwsUrl>() {

            override fun onData(param: AwsSuccessKey, data: AwsUrl) {
                monitor.monitorGetCdn(true, 3)

                callback?.onCdnSuccess(param, data.realUrl())
            }

            override fun onError(t: PageResult2<AwsSuccessKey, AwsUrl>?) {
                super.onError(t)
                monitor.monitorGetCdn(false, 3, throwable = t?.error)

                callback?.notifyFailure(t?.error, config)
            }
        }
    }
}
