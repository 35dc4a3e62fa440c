/*
 * Sends developer BI events for AWS uploads through the IStatistic service: upload failure, upload
 * success and CDN success. Upload config and response meta are turned into JSON with the network
 * service's Moshi instance. Each event's values are passed as alternating key and value arguments.
 */
package aws.upload

import app.log2.DebugLog
import com.netease.cloudmusic.core.iaws.AwsS3UploadConfig
import com.netease.cloudmusic.core.iaws.AwsSuccessKey
import com.netease.cloudmusic.core.iaws.AwsUploadResponseMeta
import com.netease.cloudmusic.core.statistic.IStatistic
import com.netease.cloudmusic.network.INetworkService
import app.ServiceFacade
import app.ServiceLocator

internal object AwsStatistics {
    /**
     * This is fetched when the object is first used, so the network service must be available by
     * then.
     */
    private val moshi = ServiceLocator.getService(INetworkService::class.java).moshi

    object Action {
        // cdn 请求成功
        const val success_cdn = "aws_success_cdn"

        // 上传成功
        const val success_upload = "aws_success_upload"

        // 上传失败
        const val fail_upload = "aws_fail_upload"
    }

    /**
     * A serialization error is logged and yields an empty string, so the event is still sent, just
     * without the meta.
     */
    private fun toUploadMetaJson(meta: AwsUploadResponseMeta): String = try {
        moshi.adapter(AwsUploadResponseMeta::class.java).toJson(meta)
    } catch (e1: Exception) {
        e1.printStackTrace()
        DebugLog.logDebug("AwsLogger", "moshi decode exception $e1")
        ""
    }


    private fun toReportConfigJson(config: AwsS3UploadConfig): String {
        // Only these six fields are copied from the upload config, so only they reach the report.
        val jsonConfig = AwsReportConfig(
            config.filename,
            config.type,
            config.bucket,
            config.bizKey,
            config.antiTag,
            config.uploadId
        )
        return try {
            moshi.adapter(AwsReportConfig::class.java).toJson(jsonConfig)
        } catch (e1: Exception) {
            e1.printStackTrace()
            DebugLog.logDebug("AwsLogger", "moshi decode exception $e1")
            ""
        }

    }

    fun logEvent(action: String?, vararg values: Any?) {
        ServiceFacade.getService(IStatistic::class.java).logDevBI(action, *values)
    }

    fun reportUploadFailure(cause: Throwable?, config: AwsS3UploadConfig) {
        // A null cause, or a cause with no message, is reported as "unknow exception".
        logEvent(
            Action.fail_upload,
            "config", toReportConfigJson(config),
            "cause", cause?.toString() ?: "unknow exception",
            "causeMsg", cause?.message ?: "unknow exception"
        )
    }

    fun reportCdnSuccess(url: String) {
        logEvent(Action.success_cdn, "url", url)
    }

    fun reportUploadSuccess(key: AwsSuccessKey) {
        logEvent(
            Action.success_upload,
            "config", toReportConfigJson(key.config),
            "responseMeta", toUploadMetaJson(key.uploadMeta)
        )
    }
}
