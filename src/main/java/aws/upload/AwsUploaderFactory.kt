package aws.upload

import android.content.Context

/**
 * needQuick is a nullable block rather than a Boolean, so its answer is not fixed at creation.
 */
interface AwsUploaderFactory {

    /**
     * needQuick: block 是否需要使用 transfer utility 进行上传
     */
    fun createUploader(
        context: Context,
        fetch: AwsUploadRepository,
        needQuick: (() -> Boolean)?
    ): AwsUploader

}
