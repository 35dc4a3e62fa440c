/*
 * Wraps the QuickLogin singleton to check the network type, prefetch the masked mobile number and
 * fetch a one-pass login token. Results go to a ResultCallback. Null strings from the SDK become
 * "", and SDK errors map to fixed codes with the token and message packed into the extra string.
 */
package app.quicklogin

import android.content.Context
import com.netease.live.login.own.onepass.meta.OnePassLoginTokenInfo
import com.netease.nis.quicklogin.QuickLogin
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener

object QuickLoginHelper {
    /**
     * Held as a Lazy so that getInstance runs only on first use.
     */
    private val quickLoginLazy = lazy { QuickLogin.getInstance() }
    private val quickLogin: QuickLogin by quickLoginLazy

    fun checkNetwork(context: Context): Int {
        return quickLogin.checkNetWork(context)
    }

    fun getOnePassToken(callback: ResultCallback<OnePassLoginTokenInfo>) {
        // If no valid pre-login result exists, the call returns without ever invoking the
        // callback. Callers that wait on it never hear back.
        if (quickLogin.isPreLoginResultValid) {
            quickLogin.onePass(object : QuickLoginTokenListener() {
                override fun onGetTokenSuccess(token: String?, accessCode: String?) {
                    callback.onSuccess(OnePassLoginTokenInfo(token ?: "", accessCode ?: ""))
                }

                override fun onGetTokenError(token: String?, msg: String?) {
                    // Token errors are reported with code 60001, unlike 60000 for mobile-number
                    // prefetch errors.
                    callback.onError(60001, msg ?: "", "YDToken:$token,msg:$msg")
                }
            })
        }
    }

    fun prefetchMobileNumber(callback: ResultCallback<String>) {
        quickLogin.prefetchMobileNumber(object : QuickLoginPreMobileListener() {
            override fun onGetMobileNumberSuccess(token: String?, mobileNumber: String?) {
                callback.onSuccess(mobileNumber ?: "")
            }

            override fun onGetMobileNumberError(token: String?, msg: String?) {
                // Code 60000 marks a failed prefetch; the raw token and message go into the extra
                // string.
                callback.onError(60000, msg ?: "", "YDToken:$token,msg:$msg")
            }
        })
    }
}
