/*
 * A pipeline step that sends an SMS verification code through a LoginRepository built on the
 * task's scope, and passes the repository's result on unchanged.
 */
package app.login.thirdparty

import app.paging.PageResult2
import app.pipeline3.ResultListener
import com.netease.live.login.own.core.meta.SendCodeRequestParams
import kotlinx.coroutines.CoroutineScope
import login.api.LoginRepository
import login.core.AbsPipeline

class GetSmsCodeTask(private val scope: CoroutineScope) :
    AbsPipeline<SendCodeRequestParams, PageResult2<SendCodeRequestParams, Any>>(scope) {

    override fun getName(): String {
        return "GetSmsCodeTask"
    }

    override fun execute(
        param: SendCodeRequestParams,
        innerCallback: ResultListener<PageResult2<SendCodeRequestParams, Any>>
    ) {
        LoginRepository(scope).sendCode(param) {
            // Only success and error results reach the callback; a result that is neither is
            // dropped, so the callback is not called for it.
            if (it.isSuccess()) {
                innerCallback.onResult(it)
            }else if (it.isError()){
                innerCallback.onError(it.code,it.message?:"",it.error)
            }
        }
    }

}
