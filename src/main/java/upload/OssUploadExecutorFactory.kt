/*
 * Supplies OssUploadExecutor instances to the generic uploader, passing through the context,
 * repository and needQuick while keeping the default monitor.
 */
package upload

import android.content.Context
import aws.upload.AwsUploadRepository
import aws.upload.AwsUploader
import aws.upload.AwsUploaderFactory

class OssUploadExecutorFactory : AwsUploaderFactory {

    override fun createUploader(
        context: Context,
        fetch: AwsUploadRepository,
        needQuick: (() -> Boolean)?,
    ): AwsUploader = OssUploadExecutor(context, fetch, needQuick)
}
