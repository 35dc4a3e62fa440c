/*
 * Extends MediatorRequester with a result typed as Boolean and keyed by Long. It holds a private,
 * lazily built AudioApi client that tries the quick Retrofit first and falls back to the plain
 * one.
 */
package app.audio

import app.listing.MediatorRequester
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import kotlinx.coroutines.CoroutineScope

class SayHiRepository(scope: CoroutineScope) :
    MediatorRequester<PageResult2<Long, Boolean>>(scope) {

    private val api by lazy {
        RetrofitFactory.getRetrofit().let { retrofit ->
            runCatching {
                RetrofitFactory.getQuickRetrofit()
                    .create(retrofit, AudioApi::class.java)
            }.getOrElse {
                retrofit.create(AudioApi::class.java)
            }
        }
    }
}
