package userinfo

import app.listing.MediatorRequester
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.profile.profileindex.meta.MineProfileUiMeta
import coroutines.RequestScope
import ui.banner.BannerApi

class MineProfileRepository (scope: RequestScope) : MediatorRequester<PageResult2<String, MineProfileUiMeta>>(scope) {

    /**
     * Created eagerly at construction. If quickRetrofit throws, the service falls back to plain
     * Retrofit.create.
     */
    private val api = RetrofitFactory.getRetrofit().let { retrofit ->
        kotlin.runCatching {
            RetrofitFactory.getQuickRetrofit().create(retrofit, BannerApi::class.java)
        }.getOrElse {
            retrofit.create(BannerApi::class.java)
        }
    }

}
