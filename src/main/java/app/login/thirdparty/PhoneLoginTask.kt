/*
 * A pipeline step that logs in with phone parameters through LoginRepository.loginByPhone, using a
 * repository built on the task's scope for each run.
 */
package app.login.thirdparty

import app.paging.PageResult2
import app.pipeline3.ResultListener
import com.netease.live.login.meta.LoginResult
import com.netease.live.login.meta.PhoneRequestParams
import kotlinx.coroutines.CoroutineScope
import login.api.LoginRepository
import login.core.AbsPipeline

class PhoneLoginTask(
    private val scope: CoroutineScope,
) : AbsPipeline<PhoneRequestParams, PageResult2<PhoneRequestParams, LoginResult>>(scope) {

    override fun getName(): String {
        return "PhoneLoginTask"
    }

    override fun execute(
        param: PhoneRequestParams,
        innerCallback: ResultListener<PageResult2<PhoneRequestParams, LoginResult>>,
    ) {
        LoginRepository(scope).loginByPhone(param) {
            // Success passes the repository result through unchanged; an error forwards its code,
            // its message (empty when null) and its error; any other state is dropped.
            if (it.isSuccess()) {
                innerCallback.onResult(it)
            } else if (it.isError()) {
                innerCallback.onError(it.code, it.message ?: "", it.error)
            }
        }
    }
}
