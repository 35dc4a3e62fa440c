/*
 * Lets upload listeners override only failure, because progress and success default to no-ops.
 */
package aws.upload

import com.netease.cloudmusic.core.iaws.AwsSuccessKey

abstract class UploadCallbackAdapter : AwsUploadCallback() {

    override fun onProgress(progress: Float) {
    }

    override fun onUploadSuccess(key: AwsSuccessKey) {
    }
}
