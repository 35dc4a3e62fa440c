/*
 * Serves as the base for upload listeners. Its internal notify methods first send a BI event, then
 * call the subclass hook, then log to Monitor under "aws_monitor". By default, onCdnSuccess only
 * sends the BI event.
 */
package aws.upload

import com.netease.cloudmusic.core.iaws.AwsS3UploadConfig
import com.netease.cloudmusic.core.iaws.AwsSuccessKey

abstract class AwsUploadCallback {

    internal fun notifyFailure(cause: Throwable?, config: AwsS3UploadConfig) {
        AwsStatistics.reportUploadFailure(cause, config)
        onUploadFailed(cause, config)
        logAwsFailure(cause)
    }

    internal open fun onCdnSuccess(key: AwsSuccessKey, url: String) {
        AwsStatistics.reportCdnSuccess(url)
    }

    internal fun notifySuccess(key: AwsSuccessKey) {
        AwsStatistics.reportUploadSuccess(key)
        onUploadSuccess(key)
        logAwsSuccess()
    }

    abstract fun onProgress(progress: Float)

    abstract fun onUploadSuccess(key: AwsSuccessKey)

    abstract fun onUploadFailed(cause: Throwable?, config: AwsS3UploadConfig)
}
