/*
 * Sends invites through InviteApi and reports them through the MediatorRequester base. sendInvite
 * switches the mediator to a live resource keyed by the user id, and that resource runs inviteUser
 * with feedback set to false.
 */
package app.profile3

import com.netease.appservice.network.retrofit.RetrofitFactory
import kotlinx.coroutines.CoroutineScope
import app.listing.MediatorRequester
import app.listing.liveResource
import app.paging.PageResult2

internal class RealAuthInviteRepository(scope: CoroutineScope) :
    MediatorRequester<PageResult2<String, Any?>>(scope) {

    fun sendInvite(userId: String) {
        switchSource {
            liveResource(userId) {
                executeRaw(userId) {
                    getApi().inviteUser(userId, false)
                }
            }
        }
    }

    // 优先通过 quick retrofit 创建，失败时退回普通 retrofit
    private val apiLazy: InviteApi by lazy {
        val retrofit = RetrofitFactory.getRetrofit()
        runCatching {
            RetrofitFactory.getQuickRetrofit().create(retrofit, InviteApi::class.java)
        }.getOrElse {
            retrofit.create(InviteApi::class.java)
        }
    }

    /**
     * Every call returns the same lazily built instance, so the Retrofit choice happens once per
     * repository.
     */
    private fun getApi() = apiLazy
}
