/*
 * Base for third-party authorizers. authorize sets an in-progress flag and keeps the activity in a
 * soft reference. onAuthResult clears the flag and then passes the result to the subclass's
 * handleResult. attach and onActivityResult do nothing here.
 */
package auth

import android.content.Context
import android.content.Intent
import androidx.annotation.CallSuper
import androidx.fragment.app.FragmentActivity
import app.AppContext
import com.netease.live.login.own.core.config.AuthConfig
import com.netease.live.login.own.core.meta.AuthResult
import java.lang.ref.SoftReference
import login.core.ThirdPartyAuthorizer

abstract class BaseAuthHelper<A, T : AuthConfig> : ThirdPartyAuthorizer<A, T> {

    private var activityRef: SoftReference<FragmentActivity>? = null
    private var inProgress: Boolean = false

    override fun isReady(): Boolean {
        return inProgress
    }

    /**
     * Overrides must call super so that the progress flag gets set. A null activity leaves any
     * earlier reference in place.
     */
    @CallSuper
    override fun authorize(activity: FragmentActivity?, vararg args: String) {
        inProgress = true
        if (activity != null) {
            activityRef = SoftReference(activity)
        }
    }

    override fun <R> onAuthResult(authEvent: AuthResult<R>) {
        // The flag is cleared before handleResult runs, so isReady is already false while the
        // subclass handles the result.
        inProgress = false
        handleResult(authEvent)
    }

    val appContext: Context
        get() = AppContext.getInstance()

    abstract fun handleResult(result: AuthResult<*>)

    val scope: String?
        get() = config.scope

    override fun attach(activity: FragmentActivity) {
        //do nothing
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

}
