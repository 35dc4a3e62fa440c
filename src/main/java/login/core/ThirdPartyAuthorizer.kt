/*
 * Contract for one third-party authorization channel: a typed config, an isReady check, starting
 * authorization from an activity, receiving results, attaching an activity and forwarding activity
 * results.
 */
package login.core

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.netease.live.login.own.core.config.AuthConfig
import com.netease.live.login.own.core.meta.AuthResult

interface ThirdPartyAuthorizer<A, T : AuthConfig> {

    val config: T

    fun isReady(): Boolean

    fun authorize(activity: FragmentActivity?, vararg args: String)

    fun <R> onAuthResult(authEvent: AuthResult<R>)

    fun attach(activity: FragmentActivity)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

}
