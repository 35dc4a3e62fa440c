/*
 * Exposes the home page config as LiveData by handing the base class's loadWithPolicy a network
 * request plus save and load hooks for a local copy. The local copy is stored as Moshi JSON in
 * AppPrefs under a key that includes the logged-in user id, so each user reads and writes their
 * own copy. When nothing is stored, the load hook still succeeds, with an empty HomePageConfig.
 */
package app.fortune

import androidx.lifecycle.LiveData
import app.datasource.BaseRequest
import app.login4.LoginManager
import app.network.callback.MoshiFactory.getMoshi
import app.paging.PageResult2
import app.prefs3.AppPrefs
import app.util4.DeviceInfoUtils
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.home.impl.bean.HomePageConfig
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlinx.coroutines.CoroutineScope

class HomePageConfigRepository(scope: CoroutineScope) :
    BaseRequest<String, HomePageConfig>(
        scope
    ) {

    /**
     * Built lazily on first use; if getting or using the quick Retrofit throws anything, the API
     * is created from the default Retrofit instead.
     */
    private val service by lazy {
        // 创建失败时退回默认 Retrofit
        val defaultRetrofit = RetrofitFactory.getRetrofit()
        try {
            val quickRetrofit = RetrofitFactory.getQuickRetrofit()
            quickRetrofit.create(defaultRetrofit, FortuneApi::class.java)
        } catch (_: Throwable) {
            defaultRetrofit.create(FortuneApi::class.java)
        }
    }

    // 检查是否允许请求网络
    private val mKeyFilter: (String, HomePageConfig?) -> Boolean = { _, _ ->
        DeviceInfoUtils.isNetworkConnected()
    }

    // 保存数据到本地
    private val mSaveAction: suspend (CoroutineScope, String, HomePageConfig) -> Unit =
        { _, _, data ->
            val str = getMoshi().adapter(HomePageConfig::class.java).toJson(data)
            AppPrefs.put("home_config_${LoginManager.getUserId()}", str)
        }

    // 从本地读取数据
    private val mLoadAction: suspend (CoroutineScope, String) -> ApiResult<HomePageConfig> =
        { _, _ ->
            val str = AppPrefs.get("home_config_${LoginManager.getUserId()}", "")
            if (str.isNotEmpty()) {
                // fromJson can return null, which falls back to an empty HomePageConfig so the
                // load hook still reports success.
                val adapter = getMoshi().adapter(HomePageConfig::class.java).fromJson(str)
                ApiResult.success(adapter ?: HomePageConfig())
            } else {
                ApiResult.success(HomePageConfig())
            }
        }

    fun getConfigLiveData(): LiveData<PageResult2<String, HomePageConfig>> {
        // The request lambda ignores both arguments and always calls getHomePageConfig; the
        // user-scoped prefs key means switching user switches the stored copy.
        return loadWithPolicy(
            "",
            "",
            1,
            mKeyFilter,
            mSaveAction, mLoadAction
        ) { _, _ ->
            service.getHomePageConfig()
        }
    }
}
