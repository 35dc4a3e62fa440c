/*
 * A requester on the IO dispatcher whose API client is built lazily: it first tries the quick
 * Retrofit factory and falls back to the plain Retrofit instance if that throws.
 */
package app.match

import app.listing.MediatorRequester
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.message.impl.matchtopic.CommonMatchTopicResponse
import coroutines.Dispatchers2

class MatchTopicRepository : MediatorRequester<PageResult2<String, CommonMatchTopicResponse>>(Dispatchers2.io) {
	private val lazyApi = lazy {
		val retrofit = RetrofitFactory.getRetrofit()
		runCatching {
			RetrofitFactory.getQuickRetrofit().create(retrofit, MatchTopicApi::class.java)
		}.getOrElse {
			retrofit.create(MatchTopicApi::class.java)
		}
	}
}
