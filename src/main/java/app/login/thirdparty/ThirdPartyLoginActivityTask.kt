/*
 * Runs the third-party sign-in step of a pipeline by taking a channel number, opening
 * OwnThirdPartyActivity with it and waiting for that activity's result on the shared
 * LoginParamHolder.liveData. The shared value is cleared first. A one-shot observer is then
 * registered, and only after that is the activity launched. The observer maps a success carrying
 * data to onResult, and maps an error or missing data to onError.
 */
package app.login.thirdparty

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import com.netease.live.login.meta.ThirdPartyLoginParam
import com.netease.live.login.own.core.OwnThirdPartyActivity
import login.core.AbsPipeline
import login.core.LoginParamHolder
import kotlinx.coroutines.CoroutineScope
import app.pipeline3.ResultListener
import app.resource.DataResource

class ThirdPartyLoginActivityTask(private val context: Context, private val scope: CoroutineScope) :
    AbsPipeline<Int, ThirdPartyLoginParam>(scope) {
    override fun getName(): String = "ThirdPartyLoginTask"
    override fun execute(param: Int, innerCallback: ResultListener<ThirdPartyLoginParam>) {
        launchThirdPartyLogin(param, innerCallback)
    }

    private fun launchThirdPartyLogin(param: Int, innerCallback: ResultListener<ThirdPartyLoginParam>) {
        // Clears any result left by an earlier attempt so it is not delivered to this request.
        LoginParamHolder.liveData.value = null
        // One-shot observer: detaches itself on the first emission
        val observer = object : Observer<DataResource<ThirdPartyLoginParam>> {
            override fun onChanged(it: DataResource<ThirdPartyLoginParam>) {
                LoginParamHolder.liveData.removeObserver(this)
                val p = it?.data
                if (it == null) {
                    return
                }
                when {
                    it.isSuccess && p != null -> {
                        innerCallback.onResult(p)
                    }
                    // An error status or a result without data both fail; a missing code becomes 0
                    // and a missing message becomes an empty string.
                    it.isError || p == null -> {
                        innerCallback.onError(it.code ?: 0, it.message ?: "", it.error)
                    }
                    else -> {
                    }
                }
            }
        }
        // Registered before startActivity so a result posted by the activity cannot arrive before
        // the observer is listening.
        LoginParamHolder.liveData.observeForeverWithNoStick(observer)

        val intent = Intent(context, OwnThirdPartyActivity::class.java)
        // The channel number travels as the "auth_channel" extra for the launched activity to
        // read.
        intent.putExtra("auth_channel", param)
        context.startActivity(intent)
    }
}
