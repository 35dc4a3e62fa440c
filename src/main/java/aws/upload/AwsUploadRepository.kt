/*
 * Defines the server calls around an upload: requesting upload metadata for a request meta, and
 * requesting a CDN address for an uploaded key. Each returns LiveData of a PageResult2 keyed by
 * its input.
 */
package aws.upload

import androidx.lifecycle.LiveData
import app.paging.PageResult2
import com.netease.cloudmusic.core.iaws.AwsSuccessKey
import com.netease.cloudmusic.core.iaws.AwsUploadRequestMeta
import com.netease.cloudmusic.core.iaws.AwsUploadResponseMeta
import com.netease.cloudmusic.core.iaws.AwsUrl

interface AwsUploadRepository {

    /**
     * 申请上传
     */
    fun requestUpload(
        meta: AwsUploadRequestMeta
    ): LiveData<PageResult2<AwsUploadRequestMeta, AwsUploadResponseMeta>>


    /**
     * 获取cdn 地址
     */
    fun requestCdnUrl(key: AwsSuccessKey): LiveData<PageResult2<AwsSuccessKey, AwsUrl>>

}
