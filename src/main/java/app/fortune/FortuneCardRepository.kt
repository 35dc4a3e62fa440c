/*
 * Supplies the fortune card through BaseRequest's loadWithPolicy, giving it a remote call, a
 * per-user cache in LaikePrefs stored as Moshi JSON, and a refresh check. The Retrofit service is
 * built lazily on first use, and the four lambdas in pagedCards are handed over together, with
 * their call order left to loadWithPolicy.
 */
package app.fortune

import androidx.lifecycle.LiveData
import app.datasource.BaseRequest
import app.login4.LoginManager
import app.network.callback.MoshiFactory
import app.paging.PageResult2
import app.prefs3.LaikePrefs
import app.util4.DeviceInfoUtils
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.home.impl.bean.FortuneCard
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlinx.coroutines.CoroutineScope

class FortuneCardRepository(scope: CoroutineScope) : BaseRequest<String, FortuneCard>(scope) {
    private val apiService: FortuneApi by lazy {
        val retrofit = RetrofitFactory.getRetrofit()
        // If the quick factory throws anything, the service falls back to the plain Retrofit
        // instance.
        try {
            RetrofitFactory.getQuickRetrofit().create(retrofit, FortuneApi::class.java)
        } catch (t: Throwable) {
            retrofit.create(FortuneApi::class.java)
        }
    }

    fun pagedCards(): LiveData<PageResult2<String, FortuneCard>> {
        // Ignores the key and any cached card, so the answer depends only on current connectivity.
        val refresh: (String, FortuneCard?) -> Boolean = { _, _ -> DeviceInfoUtils.isNetworkConnected() }
        val save: suspend (CoroutineScope, String, FortuneCard) -> Unit = { coroutineScope, key, data ->
            val adapter = MoshiFactory.createMoshi().adapter(FortuneCard::class.java)
            val json = adapter.toJson(data)
            LaikePrefs.put("fortune_card_${LoginManager.getUserId()}", json)
        }
        val load: suspend CoroutineScope.(String) -> ApiResult<FortuneCard> = { key ->
            val json = LaikePrefs.get("fortune_card_${LoginManager.getUserId()}", "")
            val adapter = MoshiFactory.createMoshi().adapter(FortuneCard::class.java)
            val fortuneCard = if (json == "") null else adapter.fromJson(json)
            ApiResult.success(fortuneCard ?: FortuneCard())
        }
        val apiCall: suspend CoroutineScope.(String) -> ApiResult<FortuneCard> = {
            apiService.getFortuneCard()
        }
        return loadWithPolicy(
            param = "",
            log = "",
            expiry = 1,
            validate = refresh,
            cacheApi = save,
            local = load,
            remote = apiCall
        )
    }
}
