/*
 * Posts a language change and exposes the result as LiveData tied to its LanguageRequest. Each
 * updateLanguage call switches the mediator's source to the new request.
 */
package profile.language.ui

import androidx.lifecycle.LiveData
import app.listing.MediatorRequester
import app.listing.liveResource
import app.paging.PageResult2
import com.netease.appservice.language.Language
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.profile.meta.LanguageRequest
import com.netease.cloudmusic.live.language.toLanguageValue
import kotlinx.coroutines.CoroutineScope

class LanguageRepository(scope: CoroutineScope) :
    MediatorRequester<PageResult2<LanguageRequest, Any>>(scope) {
    private val apiService by lazy {
        RetrofitFactory.getRetrofit().run {
            // Tries the quick Retrofit factory first. If that throws, the service is created from
            // the plain Retrofit instance.
            kotlin.runCatching {
                RetrofitFactory.getQuickRetrofit().create(this, LanguageApi::class.java)
            }.getOrElse { this.create(LanguageApi::class.java) }
        }
    }

    /**
     * 更新用户的语言
     */
    fun updateLanguage(languageRequest: LanguageRequest): LiveData<PageResult2<LanguageRequest, Any>> {
        return switchSource {
            liveResource(languageRequest) {
                execute(languageRequest) {
                    // The stored android value is mapped back to the server's language value
                    // before posting.
                    apiService.updateUserLanguage(Language.map.toLanguageValue(languageRequest.language))
                }
            }
        }
    }
}
