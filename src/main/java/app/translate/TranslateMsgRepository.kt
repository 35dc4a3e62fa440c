/*
 * Translates an IM message's text through TranslateApi inside the given coroutine scope,
 * publishing each outcome as LiveData paired with that message.
 */
package app.translate

import androidx.lifecycle.LiveData
import app.datasource.BaseRequest
import app.listing.liveResource
import app.paging.PageResult2
import com.netease.appcommon.translate.TranslateResult
import com.netease.appservice.language.Language
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.live.im.message.BaseSessionNimMsg
import kotlinx.coroutines.CoroutineScope

class TranslateMsgRepository(scope: CoroutineScope) : BaseRequest<BaseSessionNimMsg, TranslateResult>(
    scope
) {
    /**
     * Created on first access; if building through the quick Retrofit wrapper throws, the plain
     * Retrofit instance creates the service instead.
     */
    private val api by lazy {
        RetrofitFactory.getRetrofit().let { retrofit ->
            kotlin.runCatching {
                RetrofitFactory.getQuickRetrofit().create(retrofit,TranslateApi::class.java)
            }.getOrElse {
                retrofit.create(TranslateApi::class.java)
            }
        }
    }

    /**
     * Sends Language.language as the target and msg.raw.content as the source; passing msg to
     * liveResource keeps the result tied to it.
     */
    fun translate(msg: BaseSessionNimMsg): LiveData<PageResult2<BaseSessionNimMsg, TranslateResult>> = switchSource {
        liveResource(msg) {
            execute(this) {
                api.translate(
                    mapOf("targetLanguage" to Language.language,
                        "source" to msg.raw.content))
            }
        }
    }
}
