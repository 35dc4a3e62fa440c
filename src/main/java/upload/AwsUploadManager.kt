package upload

import androidx.lifecycle.LiveData
import app.paging.PageResult2
import aws.upload.AwsUploader
import com.netease.cloudmusic.core.iaws.AwsSuccessKey
import com.netease.cloudmusic.core.iaws.AwsUploadRequestMeta
import com.netease.cloudmusic.core.iaws.AwsUploadResponseMeta
import com.netease.cloudmusic.core.iaws.AwsUrl
import coroutines.l0_2
import coroutines.q1_2

/**
 * Defaults to the q1_2.a scope; both repositories share whichever scope is passed in.
 */
class AwsUploadManager(private val scope: l0_2 = q1_2.a) : AwsUploader {

    /**
     * Both repositories are created lazily, so a caller that only uploads never builds the URL
     * repository.
     */
    private val uploadRepo by lazy { upload.AwsUploadRepository(scope) }
    private val successRepo by lazy { UploadUrlRepository(scope) }

    override fun requestUpload(meta: AwsUploadRequestMeta): LiveData<PageResult2<AwsUploadRequestMeta, AwsUploadResponseMeta>> {
        return uploadRepo.upload(meta)
    }

    override fun requestCdnUrl(key: AwsSuccessKey): LiveData<PageResult2<AwsSuccessKey, AwsUrl>> {
        return successRepo.observeUploadUrl(key)
    }
}
