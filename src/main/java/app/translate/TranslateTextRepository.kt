/*
 * Translates free text from a TranslateRequest through TranslateApi in the given coroutine scope,
 * returning LiveData whose results stay paired with the originating request.
 */
package app.translate

import androidx.lifecycle.LiveData
import app.datasource.BaseRequest
import app.listing.liveResource
import app.paging.PageResult2
import com.netease.appcommon.translate.TranslateRequest
import com.netease.appcommon.translate.TranslateResult
import com.netease.appservice.language.Language
import com.netease.appservice.network.retrofit.RetrofitFactory
import kotlinx.coroutines.CoroutineScope

class TranslateTextRepository(scope: CoroutineScope) : BaseRequest<TranslateRequest, TranslateResult>(
    scope
) {
    /**
     * Lazily built on first access; any throw from the quick Retrofit wrapper's create falls back
     * to creating the service directly from Retrofit.
     */
    private val api by lazy {
        RetrofitFactory.getRetrofit().let { retrofit ->
            kotlin.runCatching {
                RetrofitFactory.getQuickRetrofit().create(retrofit, TranslateApi::class.java)
            }.getOrElse {
                retrofit.create(TranslateApi::class.java)
            }
        }
    }

    /**
     * Posts Language.language as targetLanguage and request.translateContent as source; request is
     * handed to liveResource so each emitted result carries it.
     */
    fun translate(request: TranslateRequest): LiveData<PageResult2<TranslateRequest, TranslateResult>> = switchSource {
        liveResource(request) {
            execute(this) {
                api.translate(
                    mapOf(
                        "targetLanguage" to Language.language,
                        "source" to request.translateContent
                    )
                )
            }
        }
    }
}
