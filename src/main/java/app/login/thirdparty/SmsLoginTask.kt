/*
 * A pipeline step for SMS code login that calls the same LoginRepository.loginByPhone as
 * PhoneLoginTask, so the kind of login depends only on the PhoneRequestParams given.
 */
package app.login.thirdparty

import app.paging.PageResult2
import app.pipeline3.ResultListener
import com.netease.live.login.meta.LoginResult
import com.netease.live.login.meta.PhoneRequestParams
import kotlinx.coroutines.CoroutineScope
import login.api.LoginRepository
import login.core.AbsPipeline

class SmsLoginTask(private val scope: CoroutineScope) :
    AbsPipeline<PhoneRequestParams, PageResult2<PhoneRequestParams, LoginResult>>(scope) {

    override fun getName(): String {
        return "SmsLoginTask"
    }

    override fun execute(
        param: PhoneRequestParams,
        innerCallback: ResultListener<PageResult2<PhoneRequestParams, LoginResult>>,
    ) {
        LoginRepository(scope).loginByPhone(param) {
            // Only success and error results reach the callback, and an error's null message
            // becomes an empty string.
            if (it.isSuccess()) {
                innerCallback.onResult(it)
            } else if (it.isError()) {
                innerCallback.onError(it.code, it.message ?: "", it.error)
            }
        }
    }
}
