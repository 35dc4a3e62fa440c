/*
 * Sends follow or unfollow requests through BaseRequest.load and exposes the outcome as LiveData.
 * follow() stamps the request with this repository's hash if it has none, builds the form map from
 * the request, and picks the endpoint from request.follow. On success it posts the request to the
 * event center's follow observer, so other listeners can update. The API and the event channel are
 * both created lazily on first use.
 */
package user.follow

import androidx.lifecycle.LiveData
import app.ServiceLocator
import app.datasource.BaseRequest
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.user.i.profile.FollowObserverProvider
import com.netease.cheers.user.i.profile.FollowRequest
import com.netease.cloudmusic.eventcenter.IEventCenter
import kotlinx.coroutines.CoroutineScope

class FollowRepository constructor(scope: CoroutineScope) : BaseRequest<FollowRequest, Any>(scope) {

    // Prefers the quick Retrofit instance and falls back to the plain one if that fails
    private val api by lazy {
        return@lazy RetrofitFactory.getRetrofit().let { retrofit ->
            runCatching {
                RetrofitFactory.getQuickRetrofit().create(retrofit, FollowApi::class.java)
            }.getOrElse { _ ->
                retrofit.create(FollowApi::class.java)
            }
        }
    }
    private val profileEvents by lazy {
        ServiceLocator.getService(IEventCenter::class.java)
            .of(FollowObserverProvider::class.java)
    }

    fun follow(request: FollowRequest): LiveData<PageResult2<FollowRequest, Any>> {
        // A hash of 0 counts as unset, and any nonzero hash already on the request is kept.
        if (request.hash == 0) {
            request.hash = hashCode()
        }
        return load(request) { _ ->
            val params = hashMapOf<String, Any>()
            params["followId"] = request.id
            params["type"] = request.type
            // When bizInfo is null the key is omitted; otherwise its toString() value is sent.
            request.bizInfo?.let {
                params["bizInfo"] = it.toString()
            }
            val r = if (!request.follow) {
                api.unfollow(params)
            } else {
                api.follow(params)
            }
            // The event is posted only on success, but a failed result is still returned to load,
            // so callers see both outcomes.
            if (r.isSuccess) {
                profileEvents.getFollowObserver().post(request)
            }
            r
        }
    }
}
