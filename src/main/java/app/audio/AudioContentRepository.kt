/*
 * Fetches the audio content strings through the MediatorRequester base: switchSource, liveResource
 * and execute wrap the suspend call. The Long param goes only to those wrappers; the server
 * receives an empty form.
 */
package app.audio

import app.listing.MediatorRequester
import app.listing.liveResource
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import kotlinx.coroutines.CoroutineScope

class AudioContentRepository(scope: CoroutineScope) :
    MediatorRequester<PageResult2<Long, List<String>>>(scope) {

    val api by lazy {
        // Tries the quick Retrofit's create on top of the default instance, and falls back to
        // plain create if that throws.
        RetrofitFactory.getRetrofit().let { retrofit ->
            runCatching {
                RetrofitFactory.getQuickRetrofit()
                    .create(retrofit, AudioApi::class.java)
            }.getOrElse {
                retrofit.create(AudioApi::class.java)
            }
        }
    }

    fun fetchContent(param: Long = 0) {
        switchSource {
            liveResource(param) {
                execute(param) {
                    api.fetchAudioContent(emptyMap())
                }
            }
        }
    }
}
