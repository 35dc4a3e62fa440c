/*
 * Requester that serves A/B metadata pages through its mediator, built on an AbService client
 * created at construction.
 */
package app.abtest

import com.netease.appcommon.ab.AbMeta
import com.netease.appservice.network.retrofit.RetrofitFactory
import kotlinx.coroutines.CoroutineScope
import app.listing.MediatorRequester
import app.paging.PageResult2

class AbMetaRepository(scope: CoroutineScope) : MediatorRequester<PageResult2<String, List<AbMeta>>>(scope) {

	/**
	 * Tries the quick Retrofit factory first. If that throws anything, it falls back to a plain
	 * Retrofit proxy.
	 */
	private val service: AbService = run {
		val retrofit = RetrofitFactory.getRetrofit()
		try {
			RetrofitFactory.getQuickRetrofit().create(retrofit, AbService::class.java)
		} catch (e: Throwable) {
			retrofit.create(AbService::class.java)
		}
	}
}
