/*
 * Loads a RoomNo through a BaseRequest that runs in a scope the caller supplies. The API object is
 * built on the first load and reused after that.
 */
package app.viewmodel2

import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.user.page.vm.RoomNo
import app.datasource.BaseRequest
import kotlinx.coroutines.CoroutineScope

class RoomNoViewModel(
    scope: CoroutineScope,
) : BaseRequest<String, RoomNo>(scope) {

    // Falls back to the plain Retrofit instance when the quick one cannot create the service
    private val api by lazy {
        val retrofit = RetrofitFactory.getRetrofit()
        // Any failure of the quick factory falls back to the plain instance's own create.
        val quickRetrofit = kotlin.runCatching {
            RetrofitFactory.getQuickRetrofit().create(retrofit, ProfileApi::class.java)
        }.getOrElse {
            retrofit.create(ProfileApi::class.java)
        }
        quickRetrofit
    }

    fun loadRoomNo() {
        // The key is always empty, so every call uses the same key no matter who calls.
        loadWithDefaults(
            key = "",
        ) {
            // The registerRecommend response is what supplies the RoomNo value.
            api.registerRecommend()
        }
    }
}
