package app.user

import app.datasource.BaseRequest
import com.netease.appservice.network.retrofit.RetrofitFactory
import coroutines.WorkScope
import user.follow.FollowApi

class EntranceConfigRepository(
    scope: WorkScope,
) : BaseRequest<String, Long>(scope) {
    // Falls back to a plain Retrofit service when the factory fails to create one
    private val api by lazy {
        // Built on first load, not at construction.
        val retrofit = RetrofitFactory.getRetrofit()
        runCatching {
            RetrofitFactory.getQuickRetrofit().create(retrofit, FollowApi::class.java)
        }.getOrElse { retrofit.create(FollowApi::class.java) }
    }

    /**
     * Takes no input, so every call requests the same config.
     */
    fun loadEntranceConfig() {
        load("") {
            api.getApplicantCount()
        }
    }

}
