/*
 * Binds an invite code through FollowApi and exposes the result as LiveData of PageResult2 keyed
 * by the code string; the service is created lazily on the first bind call.
 */
package invite

import androidx.lifecycle.LiveData
import app.listing.MediatorRequester
import app.listing.liveResource
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.user.i.meta.BindInviteCodeResult
import kotlinx.coroutines.CoroutineScope
import user.follow.FollowApi

class BindInviteCodeRepository(scope: CoroutineScope) :
    MediatorRequester<PageResult2<String, BindInviteCodeResult>>(scope) {

    // Falls back to the plain Retrofit instance if the factory cannot create the service
    private val api by lazy {
        // Fetched first so that both the quick factory and the fallback build the service from the
        // same Retrofit instance.
        val retrofit = RetrofitFactory.getRetrofit()
        runCatching { RetrofitFactory.getQuickRetrofit().create(retrofit, FollowApi::class.java) }
            .getOrElse { retrofit.create(FollowApi::class.java) }
    }

    fun bindInviteCode(inviteCode: String): LiveData<PageResult2<String, BindInviteCodeResult>> = switchSource {
        liveResource(inviteCode) {
            execute(inviteCode) {
                api.bindInviteCode(inviteCode)
            }
        }
    }
}
