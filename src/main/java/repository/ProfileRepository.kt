/*
 * Requester for paged String/Long results that builds a ProfileApi client when it is constructed.
 */
package repository

import app.listing.MediatorRequester
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import coroutines.RequestScope

class ProfileRepository(scope: RequestScope) :
    MediatorRequester<PageResult2<String, Long>>(scope) {
    private val api = RetrofitFactory.getRetrofit().let { retrofit ->
        kotlin.runCatching {
            RetrofitFactory.getQuickRetrofit().create(retrofit, ProfileApi::class.java)
        }.getOrElse {
            retrofit.create(ProfileApi::class.java)
        }
    }

}
