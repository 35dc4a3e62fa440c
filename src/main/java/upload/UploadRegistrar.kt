/*
 * Registers a CommonUploader built with OssUploadExecutorFactory as the IAwsS3UploadService
 * instance, so uploads through that service go to OSS.
 */
package upload

import android.content.Context
import app.ServiceFacade
import aws.upload.AwsUploadRepository
import com.netease.cloudmusic.core.iaws.IAwsS3UploadService
import com.netease.cloudmusic.core.upload.base.CommonUploader

object UploadRegistrar {

    @JvmStatic
    fun register(context: Context, fetch: AwsUploadRepository, checkParams: Boolean = false) {
        ServiceFacade.registerInstance(
            IAwsS3UploadService::class.java,
            CommonUploader(context, fetch, OssUploadExecutorFactory(), checkParams = checkParams)
        )
    }
}
