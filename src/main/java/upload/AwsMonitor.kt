/*
 * Reports upload-related success and failure events through the aws.upload logging helpers, naming
 * each monitor after the event and the upload channel.
 */
package upload

import aws.upload.logFailure
import aws.upload.logSuccess
import aws.upload.logUpload

object AwsMonitor: UploadMonitor {

    /**
     * Channel 3 gets the oss_ prefix and any other channel gets aws_, so banner get_cdn with
     * channel 3 gives oss_get_cdn_monitor.
     */
    private fun monitorName(banner: String, channel: Int): String = if (channel == 3) "oss_${banner}_monitor" else "aws_${banner}_monitor"

    private fun report(monitorName: String, success: Boolean, e: Throwable?) = if (success) logSuccess(monitorName) else logFailure(e, monitorName)

    /**
     * Always logged as a failure under one fixed name, regardless of channel.
     */
    override fun reportError(throwable: Throwable) = report("oss_end_point_error_monitor", false, throwable)

    /**
     * 上报事件
     * @param success 成功时为true
     * @param channel 上传渠道
     */
    override fun monitorUpload(success: Boolean, channel: Int, time: Long, e: Throwable?) = logUpload(monitorName("upload", channel), success, time, e)

    override fun monitorGetCdn(success: Boolean, channel: Int, throwable: Throwable?) = report(monitorName("get_cdn", channel), success, throwable)
}
