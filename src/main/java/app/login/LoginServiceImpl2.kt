/*
 * Implements the online login callback: a lazily built NIM status observer opens the passive login
 * page on KICKOUT, login runs a third-party logout task on the main activity, and
 * showLoginOnOtherDevices shows a blocking notice dialog. The kick-out handling works only after
 * observeOnlineStatus has registered the observer.
 */
package app.login

import android.app.Activity
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.AppContext
import app.ServiceLocator
import app.account.OnlineLoginCallback
import app.databinding.LoginOtherDevicesBinding
import app.ext.formatStringSafe
import app.ext.getStringSafe
import app.login.thirdparty.ThirdPartyLogoutTask
import app.paging.PageResult2
import app.update3.ContentDialog
import com.netease.appservice.router.KRouter
import com.netease.appservice.rpc.ILoginService
import com.netease.laike.R
import com.netease.live.login.meta.LoginResult
import com.netease.live.login.meta.ThirdPartyLogoutParam
import com.netease.live.login.own.core.meta.LoginType
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.sankuai.waimai.router.annotation.RouterService
import login.core.ThirdPartyLoginRequest

@RouterService
class LoginServiceImpl2 : OnlineLoginCallback {
    // 被踢下线时，打开登录页
    private val kickOutObserver: Observer<StatusCode> by lazy {
        // Only KICKOUT reacts; other status codes are ignored. Because the property is lazy, every
        // call gets the same observer instance, so the unregister call in observeOnlineStatus can
        // match it.
        Observer<StatusCode> { code ->
            if (code == StatusCode.KICKOUT) {
                // Falls back to the application context when there is no main context.
                val context = KRouter.getMainContext() ?: AppContext.getContext()
                ServiceLocator.getService<ILoginService>().openLoginPassive(context, true)
            }
        }
    }

    override fun login() {
        // Does nothing unless the main context is a FragmentActivity, because the task runs in
        // that activity's lifecycleScope.
        val activity = KRouter.getMainContext() as? FragmentActivity ?: return
        // The result callback is empty, so the outcome is not handled here.
        ThirdPartyLogoutTask(activity.lifecycleScope).execute(
            ThirdPartyLogoutParam(activity),
            ThirdPartyLoginRequest(
                LoginType.thirdLogin.name,
                callback = { _: PageResult2<ThirdPartyLogoutParam, LoginResult> -> }
            )
        )
    }

    override fun observeOnlineStatus() {
        // The false call removes the observer before the true call adds it, so calling this method
        // again still leaves one registration.
        NIMClient.getService(AuthServiceObserver::class.java)
            .observeOnlineStatus(kickOutObserver, false)
        NIMClient.getService(AuthServiceObserver::class.java)
            .observeOnlineStatus(kickOutObserver, true)
    }

    override fun showLoginOnOtherDevices(context: Context, tsStr: String) {
        if (context is Activity && context.isFinishing) {
            return
        }
        // Also catches a themed wrapper whose base activity is finishing; no dialog is shown for a
        // finishing activity.
        if (context is ContextThemeWrapper && (context.baseContext as? Activity)?.isFinishing == true) {
            return
        }
        val binding = LoginOtherDevicesBinding.inflate(LayoutInflater.from(context))
        val view = binding.root
        val dialog = ContentDialog(context, view)
        val confirm = binding.confirm
        val notifyContent = binding.notifyContent
        // An empty tsStr selects the message that takes no format argument.
        if (tsStr.isEmpty()) {
            notifyContent.text = getStringSafe(R.string.login_on_other_devices2)
        } else {
            notifyContent.text = formatStringSafe(R.string.login_on_other_devices, tsStr)
        }

        // Not cancelable, so only the confirm button closes the dialog.
        dialog.setCancelable(false)
        confirm.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

}
