/*
 * Cache-backed data source for the active feature, running in the caller's coroutine scope and
 * holding a lazily built ActiveApi proxy.
 */
package app.active

import app.datasource.CacheDataSource
import com.netease.appservice.network.retrofit.RetrofitFactory
import kotlinx.coroutines.CoroutineScope

internal class ActiveDataSource(
    scope: CoroutineScope,
) : CacheDataSource(scope) {

    // 创建失败时回退为直接由 Retrofit 创建
    private val api by lazy {
        // run makes the base Retrofit the receiver, so the quick factory gets it as this and the
        // fallback calls its own create.
        RetrofitFactory.getRetrofit().run {
            runCatching {
                RetrofitFactory.getQuickRetrofit().create(this, ActiveApi::class.java)
            }.getOrElse { create(ActiveApi::class.java) }
        }
    }

}
