/*
 * Lazily builds a Retrofit client for PendantService, for a MediatorRequester whose results are
 * string-keyed pages of image pendant lists. It runs in the caller's coroutine scope, and the
 * client is only created on the first access of listing.
 */
package app.profile.binding

import app.listing.MediatorRequester
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.message.impl.detail.pendant.meta.ImagePendantMeta
import kotlinx.coroutines.CoroutineScope

class PendantListing(scope: CoroutineScope): MediatorRequester<PageResult2<String, List<ImagePendantMeta>>>(scope) {
    private val listing by lazy {
        val retrofit = RetrofitFactory.getRetrofit()
        // Falls back to the plain Retrofit instance when the wrapped creation fails
        runCatching {
            RetrofitFactory.getQuickRetrofit().create(retrofit, PendantService::class.java)
        }.getOrElse {
            retrofit.create(PendantService::class.java)
        }
    }
}
