/*
 * Implements AwsUploadRepository by handing upload requests to an AwsUploadViewModel and CDN URL
 * requests to an AwsUrlRepository, returning their LiveData results unchanged.
 */
package app.upload2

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
 * Both helpers below run on the scope passed here, which defaults to GlobalScope.
 */
class UploadRepository(private val scope: CoroutineScope = GlobalScope) : AwsUploadRepository {
    /**
     * Neither helper is built until its first request, so a caller that only uploads never creates
     * the URL repository.
     */
    private val uploadViewModel = lazy { AwsUploadViewModel(scope) }
    private fun getUploadViewModel() = uploadViewModel.value

    private val urlRepository = lazy { AwsUrlRepository(scope) }
    private fun getUrlRepository() = urlRepository.value

    /**
     * The same view model instance serves every upload call on this repository.
     */
    override fun requestUpload(meta: AwsUploadRequestMeta): LiveData<PageResult2<AwsUploadRequestMeta, AwsUploadResponseMeta>> =
        getUploadViewModel().upload(meta)

    override fun requestCdnUrl(key: AwsSuccessKey): LiveData<PageResult2<AwsSuccessKey, AwsUrl>> = getUrlRepository().fetchUrl(key)
}
