/*
 * Implements the compat callback so a login redirect opens the passive login flow through the
 * located login service, using the app context when none is given; redirect, error and cancel
 * callbacks do nothing.
 */
package app.login3

import android.app.Dialog
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.AppContext
import app.ServiceLocator
import app.bind.ImageLoadingDialog
import app.compat.CompatCallback
import com.netease.appservice.rpc.ILoginService

class LoginRedirectHandler : CompatCallback {
    override fun redirectToLogin(ctx: Context?, type: Int) {
        ServiceLocator.getService(ILoginService::class.java)
            .openLoginPassive(ctx ?: AppContext.getInstance(), false)
    }

    override fun onRedirect(context: Context?, intent: Intent?) {
    }

    override fun onError(throwable: Throwable?, context: Context?) {
    }

    override fun onCancel() {
    }

    override fun createDialog(context: Context?): Dialog {
        // Callers must pass a FragmentActivity, since a null or any other context makes this cast
        // throw.
        return ImageLoadingDialog(context as FragmentActivity)
    }
}
