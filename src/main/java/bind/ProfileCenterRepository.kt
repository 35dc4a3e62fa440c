package bind

import androidx.lifecycle.LiveData
import app.listing.MediatorRequester
import app.listing.liveResource
import app.login4.LoginManager
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.user.i.meta.ProfileCenter
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlinx.coroutines.CoroutineScope

class ProfileCenterRepository(scope: CoroutineScope) :
    MediatorRequester<PageResult2<String, ProfileCenter>>(scope) {

    // Prefer the quick Retrofit instance; fall back to the plain one if it fails
    private val profileApi by lazy {
        // The plain instance is built first so it can back the quick one. Any exception from the
        // quick path falls back, and the choice is made once, on first use.
        val retrofit = RetrofitFactory.getRetrofit()
        runCatching { RetrofitFactory.getQuickRetrofit().create(retrofit, ProfileApi::class.java) }
            .getOrElse { retrofit.create(ProfileApi::class.java) }
    }
    fun loadProfileCenter(): LiveData<PageResult2<String, ProfileCenter>> {
        // userId is read once per call and used as both the resource key and the request argument.
        val userId = LoginManager.getUserId()
        return switchSource {
            liveResource(userId) {
                execute(userId) {
                    val result = profileApi.fetchProfileCenter(userId)
                    val wrap = ApiResult.wrap<ProfileCenter>(result)
                    // Data is copied into the wrapper only on success, so a failed result carries
                    // none.
                    if (result.isSuccess) {
                        wrap.data = result.data
                    }
                    wrap
                }
            }
        }
    }

    /** The latest profile center result, whichever load produced it. */
    fun profileLiveData(): LiveData<PageResult2<String, ProfileCenter>> = mediator

    /** Every later profile center result, for observers that keep listening. */
    fun profileUpdates(): LiveData<PageResult2<String, ProfileCenter>> = mediator
}
