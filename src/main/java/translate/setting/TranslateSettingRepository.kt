/*
 * A MediatorRequester typed for paged TranslateSetting results that builds a TranslateSettingApi
 * service on first use.
 */
package translate.setting

import app.listing.MediatorRequester
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.message.impl.translate.meta.TranslateSetting
import kotlinx.coroutines.CoroutineScope

class TranslateSettingRepository(
    scope: CoroutineScope
) :
    MediatorRequester<PageResult2<Int, TranslateSetting>>(scope) {

    private val service by lazy {
        RetrofitFactory.run {
            val netMRetrofit = getRetrofit()
            // It tries the quick Retrofit wrapper first and falls back to the plain Retrofit if
            // creating through the wrapper throws.
            kotlin.runCatching {
                getQuickRetrofit().create(netMRetrofit, TranslateSettingApi::class.java)
            }.getOrElse {
                netMRetrofit.create(TranslateSettingApi::class.java)
            }
        }
    }
}
