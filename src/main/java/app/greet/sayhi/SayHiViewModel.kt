/*
 * Fetches random say-hi messages through BaseRequest's loadWithDefaults, with an empty string as
 * the key, and builds the Retrofit API only when it is first used.
 */
package app.greet.sayhi

import androidx.lifecycle.LiveData
import app.datasource.BaseRequest
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.message.impl.greet.SayHiMessage
import kotlinx.coroutines.CoroutineScope

class SayHiViewModel(scope: CoroutineScope) : BaseRequest<String, List<SayHiMessage>>(scope) {
    fun fetchSayHiMessages(): LiveData<PageResult2<String, List<SayHiMessage>>> {
        return loadWithDefaults("") {
            api.getRandomSayHiMessages()
        }
    }

    private val api: SayHiApi by lazy {
        val retrofit = RetrofitFactory.getRetrofit()
        // If the quick Retrofit path throws, the plain Retrofit instance creates the API instead;
        // because this is lazy, the choice is made once per view model.
        runCatching { RetrofitFactory.getQuickRetrofit().create(retrofit, SayHiApi::class.java) }
            .getOrElse { retrofit.create(SayHiApi::class.java) }
    }
}
