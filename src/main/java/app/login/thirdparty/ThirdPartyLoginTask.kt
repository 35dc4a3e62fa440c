/*
 * Sends a ThirdPartyLoginParam to LoginRepository.loginByThirdParty and forwards the outcome to
 * the pipeline callback. On success the whole PageResult2 is passed on, and on error its code,
 * message (empty if null) and error are passed on. Results in any other state are dropped.
 */
package app.login.thirdparty

import login.api.LoginRepository
import com.netease.live.login.meta.LoginResult
import com.netease.live.login.meta.ThirdPartyLoginParam
import login.core.AbsPipeline
import kotlinx.coroutines.CoroutineScope
import app.paging.PageResult2
import app.pipeline3.ResultListener

class ThirdPartyLoginTask(private val scope: CoroutineScope) :
    AbsPipeline<ThirdPartyLoginParam, PageResult2<ThirdPartyLoginParam, LoginResult>>(scope) {
    override fun getName(): String = "ThirdPartyLoginTask"

    override fun execute(
        param: ThirdPartyLoginParam,
        innerCallback: ResultListener<PageResult2<ThirdPartyLoginParam, LoginResult>>,
    ) {
        // A new repository is built on each execution, bound to the pipeline's scope.
        val repository = LoginRepository(scope)
        repository.loginByThirdParty(param) {
            when {
                it.isSuccess() -> {
                    innerCallback.onResult(it)
                }
                it.isError() -> {
                    innerCallback.onError(it.code, it.message ?: "", it.error)
                }
                else -> {
                }
            }
        }
    }
}
