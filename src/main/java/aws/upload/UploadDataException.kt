package aws.upload

import com.netease.cloudmusic.core.iaws.AwsUploadResponseMeta

/**
 * upload data fail
 */
class UploadDataException(meta: AwsUploadResponseMeta?) : Throwable("check data error $meta")
