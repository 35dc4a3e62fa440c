/*
 * Logout step of the pipeline that hands param.activity to ThirdPartyLoginManager.attachActivity.
 * It then reports success right away with the same param and null data, without waiting on
 * anything.
 */
package app.login.thirdparty

import com.netease.live.login.meta.LoginResult
import com.netease.live.login.meta.ThirdPartyLogoutParam
import login.core.AbsPipeline
import login.core.ThirdPartyLoginManager
import kotlinx.coroutines.CoroutineScope
import app.paging.PageResult2
import app.pipeline3.ResultListener

class ThirdPartyLogoutTask(private val scope: CoroutineScope) :
    AbsPipeline<ThirdPartyLogoutParam, PageResult2<ThirdPartyLogoutParam, LoginResult>>(scope) {
    override fun getName(): String = "ThirdPartyLoginTask"

    override fun execute(
        param: ThirdPartyLogoutParam,
        innerCallback: ResultListener<PageResult2<ThirdPartyLogoutParam, LoginResult>>
    ) {
        ThirdPartyLoginManager.attachActivity(param.activity)
        innerCallback.onResult(PageResult2.success(param, null))
    }
}
