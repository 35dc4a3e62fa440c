package aws.upload

import android.net.Uri
import com.netease.cloudmusic.core.iaws.AwsS3UploadConfig
import com.netease.cloudmusic.core.iaws.AwsUploadResponseMeta
import java.io.File

/**
 * meta is the server's answer to an upload request. callback is nullable, so an upload may run
 * with no listener.
 */
interface AwsUploader {

    /**
     * @param from 文件uri
     * @param meta 向服务器申请到的信息
     * @param config 上传的配置信息
     */
    fun uploadFromUri(
        from: Uri,
        meta: AwsUploadResponseMeta,
        config: AwsS3UploadConfig,
        callback: AwsUploadCallback?
    )


    /**
     * @param from 文件file
     * @param meta 向服务器申请到的信息
     * @param config 上传的配置信息
     */
    fun uploadFile(
        from: File,
        meta: AwsUploadResponseMeta,
        config: AwsS3UploadConfig,
        callback: AwsUploadCallback?
    )
}
