package feature.balance

import app.listing.MediatorRequester
import app.paging.PageResult2
import com.netease.cheers.user.i.meta.ProfileCenter
import kotlinx.coroutines.CoroutineScope

/**
 * 个人中心数据仓库
 */
class ProfileCenterRepository(scope: CoroutineScope) : MediatorRequester<PageResult2<Long, ProfileCenter>>(scope){

}
