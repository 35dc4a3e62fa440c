/*
 * Marks the invite bind count as read through InviteBindApi and returns the result as LiveData.
 * Each query goes through MediatorRequester's switchSource, which wraps the call in liveResource.
 */
package chat.invite

import androidx.lifecycle.LiveData
import app.listing.MediatorRequester
import app.listing.liveResource
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import kotlinx.coroutines.CoroutineScope

class InviteBindViewModel(
    scope: CoroutineScope,
) : MediatorRequester<PageResult2<Boolean, Any>>(scope) {

    // Prefer the quick retrofit service, falling back to a plain retrofit proxy on failure.
    private val apiLazy by lazy {
        val retrofit = RetrofitFactory.getRetrofit()
        runCatching {
            RetrofitFactory.getQuickRetrofit()
                .create(retrofit, InviteBindApi::class.java)
        }.getOrElse {
            retrofit.create(InviteBindApi::class.java)
        }
    }

    private fun createApi(): InviteBindApi = apiLazy

    /**
     * needSendIm is passed both to liveResource and to the request body.
     */
    fun queryBindNum(needSendIm: Boolean): LiveData<PageResult2<Boolean, Any>> =
        switchSource {
            liveResource(needSendIm) { execute(needSendIm) { createApi().markBindNumRead(needSendIm) } }
        }
}
