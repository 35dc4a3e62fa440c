/*
 * Implements the aws.upload AwsUploadRepository interface by handing token requests to this
 * package's AwsUploadRepository and CDN URL lookups to UploadUrlRepository.
 */
package upload

import androidx.lifecycle.LiveData
import app.paging.PageResult2
import aws.upload.AwsUploadRepository
import com.netease.cloudmusic.core.iaws.AwsSuccessKey
import com.netease.cloudmusic.core.iaws.AwsUploadRequestMeta
import com.netease.cloudmusic.core.iaws.AwsUploadResponseMeta
import com.netease.cloudmusic.core.iaws.AwsUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope

/**
 * Defaults to the GlobalScope scope; both repositories share whichever scope is passed in.
 */
class AwsUploadManager(private val scope: CoroutineScope = GlobalScope) : AwsUploadRepository {

    /**
     * Each repository is built on first use and both get the constructor's scope; the
     * package-qualified name picks this package's class over the imported interface with the same
     * simple name.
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
