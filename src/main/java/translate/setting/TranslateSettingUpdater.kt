/*
 * Sends a translate setting change. updateSetting switches the MediatorRequester to a live
 * resource keyed by type, and that resource's remote step posts the type through
 * TranslateSettingApi.
 */
package translate.setting

import app.listing.MediatorRequester
import app.listing.liveResource
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import kotlinx.coroutines.CoroutineScope

class TranslateSettingUpdater(
    scope: CoroutineScope,
) : MediatorRequester<PageResult2<Int, Any>>(scope) {

    private val service by lazy {
        RetrofitFactory.run {
            val netMRetrofit = getRetrofit()
            // The service is created the same lazy way as in the repository: quick Retrofit first,
            // plain Retrofit if that throws.
            kotlin.runCatching {
                getQuickRetrofit().create(netMRetrofit, TranslateSettingApi::class.java)
            }.getOrElse {
                netMRetrofit.create(TranslateSettingApi::class.java)
            }
        }
    }

    fun updateSetting(type: Int) {
        switchSource {
            liveResource(
                type,
                remote = {
                    execute(type) {
                        service.updateSetting(
                            mapOf(
                                "type" to type
                            )
                        )
                    }
                }
            )
        }
    }

}
