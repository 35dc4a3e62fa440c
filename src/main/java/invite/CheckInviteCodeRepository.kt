/*
 * Checks an invite code through FollowApi and exposes the result as LiveData of PageResult2 keyed
 * by the code string, in the same way as the bind repository but calling checkInviteCode.
 */
package invite

import androidx.lifecycle.LiveData
import app.listing.MediatorRequester
import app.listing.liveResource
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.user.i.meta.CheckInviteCodeResult
import kotlinx.coroutines.CoroutineScope
import user.follow.FollowApi

class CheckInviteCodeRepository(scope: CoroutineScope) :
    MediatorRequester<PageResult2<String, CheckInviteCodeResult>>(scope) {

    // Falls back to the plain Retrofit instance if the factory cannot create the service
    private val api by lazy {
        // Fetched first so that both the quick factory and the fallback build the service from the
        // same Retrofit instance.
        val retrofit = RetrofitFactory.getRetrofit()
        runCatching { RetrofitFactory.getQuickRetrofit().create(retrofit, FollowApi::class.java) }
            .getOrElse { retrofit.create(FollowApi::class.java) }
    }

    fun checkInviteCode(inviteCode: String): LiveData<PageResult2<String, CheckInviteCodeResult>> = switchSource {
        liveResource(inviteCode) {
            // The invite code serves as the key for both liveResource and execute.
            execute(inviteCode) { api.checkInviteCode(inviteCode) }
        }
    }
}
