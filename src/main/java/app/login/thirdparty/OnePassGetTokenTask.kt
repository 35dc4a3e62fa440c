/*
 * A pipeline step that fetches a one-pass login token from QuickLoginHelper and turns it into
 * phone login parameters. Its input type matches GetPhoneNumTask's output, and its output type
 * matches what PhoneLoginTask and PhoneBindTask take.
 */
package app.login.thirdparty

import app.paging.PageResult2
import app.pipeline3.ResultListener
import app.quicklogin.QuickLoginHelper
import app.quicklogin.ResultCallback
import com.netease.live.login.meta.PhoneRequestParams
import com.netease.live.login.own.onepass.meta.OnePassLoginTokenInfo
import kotlinx.coroutines.CoroutineScope
import login.core.AbsPipeline

class OnePassGetTokenTask(private val scope: CoroutineScope) :
    AbsPipeline<PageResult2<Any, String>, PhoneRequestParams>(scope) {

    override fun getName(): String {
        return "OnePassGetTokenTask"
    }

    override fun execute(
        param: PageResult2<Any, String>,
        innerCallback: ResultListener<PhoneRequestParams>
    ) {
        // The incoming result is not read here.
        QuickLoginHelper.getOnePassToken(object : ResultCallback<OnePassLoginTokenInfo> {
            override fun onError(code: Int, msg: String, ext: String) {
                innerCallback.onError(code, msg ?: "", Throwable(ext))
            }

            override fun onSuccess(ret: OnePassLoginTokenInfo) {
                // The YDToken and accessCode fields go into PhoneRequestParams.toOnePass in that
                // order.
                innerCallback.onResult(PhoneRequestParams.toOnePass(ret.YDToken, ret.accessCode))
            }
        })
    }

}
