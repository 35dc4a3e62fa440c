/*
 * A pipeline step that asks QuickLoginHelper to prefetch the device's mobile number and reports it
 * through the step's callback. On error it forwards the code and message, with the extra text
 * wrapped as a Throwable's message. On success it pairs the unchanged input with the number, which
 * is the input type OnePassGetTokenTask takes.
 */
package app.login.thirdparty

import app.paging.PageResult2
import app.pipeline3.ResultListener
import app.quicklogin.QuickLoginHelper
import app.quicklogin.ResultCallback
import kotlinx.coroutines.CoroutineScope
import login.core.AbsPipeline

class GetPhoneNumTask(private val scope: CoroutineScope) : AbsPipeline<Any, PageResult2<Any, String>>(scope) {

    override fun getName(): String {
        return "GetPhoneNumTask"
    }

    override fun execute(
        param: Any,
        innerCallback: ResultListener<PageResult2<Any, String>>
    ) {
        QuickLoginHelper.prefetchMobileNumber(object : ResultCallback<String> {
            override fun onError(code: Int, msg: String, ext: String) {

                innerCallback.onError(code, msg ?: "", Throwable(ext))
            }

            override fun onSuccess(ret: String) {

                innerCallback.onResult(PageResult2.success(param, ret))
            }
        })
    }

}
