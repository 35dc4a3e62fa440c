/*
 * Request repository that takes a Long parameter and yields OnlineGap results in the given
 * coroutine scope. It holds an ActiveApi proxy built lazily, the same way ActiveDataSource builds
 * its own.
 */
package app.active

import app.datasource.BaseRequest
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.active.OnlineGap
import kotlinx.coroutines.CoroutineScope

internal class OnlineGapRepository(
    scope: CoroutineScope,
) : BaseRequest<Long, OnlineGap>(scope) {

    // 创建失败时回退为直接由 Retrofit 创建
    private val api by lazy {
        // The proxy is created on first use of api, not when the repository is constructed.
        RetrofitFactory.getRetrofit().run {
            runCatching {
                RetrofitFactory.getQuickRetrofit().create(this, ActiveApi::class.java)
            }.getOrElse { create(ActiveApi::class.java) }
        }
    }

}
