package roomstatus

import androidx.lifecycle.LiveData
import app.listing.MediatorRequester
import app.listing.liveResource
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the number of the live room a user is in; the mediator carries it as the result's data,
 * 0 when the user is in no room.
 */
class UserRoomRepository(scope: CoroutineScope) :
    MediatorRequester<PageResult2<String, Long>>(scope) {

    private val api by lazy {
        RetrofitFactory.getRetrofit().run {
            // Uses quickRetrofit when it can build the service; if that throws, plain Retrofit is
            // used.
            kotlin.runCatching {
                RetrofitFactory.getQuickRetrofit().create(this, UserRoomApi::class.java)
            }.getOrElse { this.create(UserRoomApi::class.java) }
        }
    }

    /**
     * Replaces any load still running for another user; the user id stays as the result's param.
     */
    fun load(userId: String): LiveData<PageResult2<String, Long>> {
        return switchSource {
            liveResource(userId) {
                val result = execute(userId) { api.fetchUserRoom(it) }
                if (result.isSuccess()) {
                    PageResult2.success(userId, result.data?.liveRoomNo ?: 0L)
                } else {
                    PageResult2.error(userId, null, result.error, result.code, result.message)
                }
            }
        }
    }
}
