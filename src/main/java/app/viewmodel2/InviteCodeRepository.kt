/*
 * Sends an invite code binding request and exposes the outcome as LiveData of PageResult2, through
 * the MediatorRequester base running on the given coroutine scope.
 */
package app.viewmodel2

import app.listing.MediatorRequester
import app.listing.liveResource
import app.paging.PageResult2
import app.user.UserServiceApi
import androidx.lifecycle.LiveData
import com.netease.appservice.network.retrofit.RetrofitFactory
import kotlinx.coroutines.CoroutineScope

class InviteCodeRepository(scope: CoroutineScope) : MediatorRequester<PageResult2<String, Any>>(scope) {

    /**
     * The service is created on first use, and runCatching catches any exception thrown by the
     * quick Retrofit path.
     */
    private val apiService: UserServiceApi by lazy {
        val retrofit = RetrofitFactory.getRetrofit()
        // falls back to creating the service directly on the retrofit instance
        kotlin.runCatching {
            RetrofitFactory.getQuickRetrofit().create(retrofit, UserServiceApi::class.java)
        }.getOrElse {
            retrofit.create(UserServiceApi::class.java)
        }
    }

    fun queryInviteCode(inviteCode: String, inviteSource: Int): LiveData<PageResult2<String, Any>> {
        // The bind call runs inside liveResource keyed by inviteCode, and switchSource turns it
        // into the LiveData returned to the caller.
        return switchSource {
            liveResource(inviteCode) {
                execute(inviteCode) {
                    apiService.bindInviteCode(inviteCode, inviteSource)
                }
            }
        }
    }


}
