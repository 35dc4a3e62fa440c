/*
 * Publisher base exposing the S3 service and the isUploading flag that AbroadUploadBridge reads to
 * choose CDN mode.
 */
package upload2

import android.content.Context
import com.netease.cloudmusic.core.iaws.IAwsS3UploadService
import publish3.BasePublisher

abstract class AbstractUploadBridge(applicationContext: Context, bizType: String) : BasePublisher(applicationContext, bizType) {
    var isUploading: Boolean = false
    abstract val uploadService: IAwsS3UploadService
}
