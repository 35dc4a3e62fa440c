/*
 * Merges two sources into one profile row emitted through the requester's mediator: profile
 * refreshes from the balance service and banner fetches. Both update the shared current row, so
 * banners survive a profile refresh and the profile keeps its banners. fetchProfile switches the
 * mediator's source, while fetchBanner launches in the request scope and writes the mediator
 * directly.
 */
package userinfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.ServiceLocator
import app.listing.MediatorRequester
import app.paging.ListState
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.profile.profileindex.meta.MineProfileUiMeta
import com.netease.cheers.profile.profileindex.meta.MineProfileViewType
import com.netease.cheers.user.i.balance.IBalanceService
import coroutines.RequestScope
import kotlinx.coroutines.launch
import okhttp3.CacheControl
import retrofit2.CacheLoad
import ui.banner.BannerApi

class MineProfileRepository (scope: RequestScope) : MediatorRequester<PageResult2<String, MineProfileUiMeta>>(scope) {

    private val api = RetrofitFactory.getRetrofit().let { retrofit ->
        kotlin.runCatching {
            RetrofitFactory.getQuickRetrofit().create(retrofit, BannerApi::class.java)
        }.getOrElse {
            retrofit.create(BannerApi::class.java)
        }
    }

    /**
     * 当前的资料行：资料刷新时整体替换，banner 到达时只更新其 banners 后重新发出。
     */
    private var current = MineProfileUiMeta(MineProfileViewType.ProfileInfo)

    fun resultLive(): LiveData<PageResult2<String, MineProfileUiMeta>> = mediator

    /**
     * 个人资料（用户中心）由余额服务刷新，结果转成资料行；失败时仍带上一次的资料行。
     */
    fun fetchProfile() {
        switchSource {
            // On success with data, a new row replaces current but copies over current.banners;
            // any other status leaves current as it is and re-emits it with the new status and
            // error.
            ServiceLocator.getService(IBalanceService::class.java).refresh().map { r ->
                if (r.status == ListState.SUCCESS && r.data != null) {
                    current = MineProfileUiMeta(
                        MineProfileViewType.ProfileInfo, r.data, banners = current.banners
                    )
                }
                PageResult2(r.status, r.param, current, r.error, r.code, r.message)
            }
        }
    }

    /**
     * 我的页 banner；只在已有资料时重新发出资料行。
     */
    fun fetchBanner() {
        getScope().launch {
            val result = runCatching {
                // A thrown exception or a null result ends the coroutine without emitting
                // anything.
                api.fetchBanners(POSITION_MINE, CacheControl.FORCE_NETWORK, CacheLoad())
            }.getOrNull() ?: return@launch
            if (result.isSuccess) {
                current.banners = result.data
                // Without profile data yet, banners are only stored and show up once fetchProfile
                // succeeds.
                if (current.profileInfo != null) {
                    mediator.value = PageResult2.success("", current)
                }
            }
        }
    }

    private companion object {
        /** 我的页 banner 的位置 */
        const val POSITION_MINE = 2
    }
}
