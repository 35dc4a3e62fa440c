/*
 * Lets an activity close itself, or run a supplied action, once a login event reports a real user.
 * It listens without sticky delivery, so an event sent before registration is not replayed.
 */
package app.login.phone2

import app.ServiceLocator
import com.netease.appcommon.base.BaseActivity
import com.netease.cloudmusic.eventcenter.IEventCenter
import event.LoginEventSource

/**
 * 登录成功后关闭当前页面
 */
fun BaseActivity.finishWhenLoginSuccess(
    isRegister: Boolean = false,
    finishAction: (() -> Unit)? = null
) {
    ServiceLocator.getService(IEventCenter::class.java).of(LoginEventSource::class.java).login()
        .observeNoSticky(this) {
            // A user counts only with a non-empty userId other than "0" and a non-null profile.
            if (it != null && it.userId.isNotEmpty() && it.userId != "0" && it.profile != null) {
                if (null != finishAction) {
                    finishAction.invoke()
                } else {
                    this.finish()
                }
            }
        }
}
