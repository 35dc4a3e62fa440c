/*
 * Implements IUserBizService as a set of user-facing actions: the recommendation switch from
 * MisaRoManager, invite-code and account-bind dialogs, the hand-off to the home screen after
 * login, and the toggles for message vibration and in-app notifications. The invite-code check
 * goes through InviteCodeViewModel and stores a date and a bound flag in LaikePrefs when the
 * dialog is shown. After a successful login, the user id goes to LoginManager, then local/home
 * opens in a cleared task, a toast appears and a LoginInfo event is posted. The toggles read and
 * write two keys in the SP_USER_CONFIG preferences, and each key has its own default.
 */
package com.netease.cheers.user

import android.content.Context
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
import android.text.InputFilter
import android.text.method.ReplacementTransformationMethod
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.cheers.user.i.meta.Profile
import com.netease.cheers.user.i.profile.IUserBizService
import com.netease.cheers.user.invite.InviteCodeDialog
import com.netease.cheers.user.login.bind.AccountBindTipsDialog
import com.netease.cloudmusic.bottom.CommonDialogFragment
import com.netease.cloudmusic.core.router.RouterRequest
import com.netease.cloudmusic.eventcenter.IEventCenter
import dialog.ActionButton
import dialog.EditorDialogBuilder
import dialog.FontStyle
import dialog.HintConfig
import dialog.InputConfig
import dialog.StyledButton
import dialog.TextButton
import dialog.TextStyle2
import event.LoginEventSource
import event.LoginInfo
import vibrate.vibrate
import invite.InviteCodeViewModel
import java.util.Locale
import app.login4.LoginManager
import app.prefs3.LaikePrefs
import misaro.MisaRoManager
import res.ColorRes2
import res.StringRes2
import app.paging.PageResult2
import app.AppContext
import app.ServiceLocator
import app.media.TimeUtils
import app.util4.SharedPreferenceProvider
import app.util4.ToastUtils

class UserBizServiceImpl : IUserBizService {

    override val misaRo: LifeLiveData<Boolean>
        get() = MisaRoManager.openLifeLiveData

    override fun openRecommend(): LiveData<PageResult2<Boolean, Any>> {
        return MisaRoManager.fetchOpenSwitch()
    }

    override fun launchInviteCodeDialog(context: FragmentActivity, inviteCode: String) {
        InviteCodeDialog.launch(context, inviteCode)
    }

    override fun launchSimpleAccountBindDialog(
        context: FragmentActivity,
        title: String,
        content: String
    ): CommonDialogFragment? {
      return AccountBindTipsDialog.launch(context, title, content)
    }

    /**
     * 校验邀请码，需要时显示邀请码弹框并记录当天日期。
     */
    override fun processShouldShowInviteCodeDialog(
        context: FragmentActivity,
        inviteCode: String
    ) {
        // The provider is scoped to the activity, so repeated calls reuse one InviteCodeViewModel,
        // but each call attaches a new lifecycle-bound observer to the result of checkInviteCode.
        val vm = ViewModelProvider(context)[InviteCodeViewModel::class.java]
        vm.checkInviteCode(inviteCode).observe(context) {
            // Failed results and missing data are ignored; a null showInviteCode also shows
            // nothing and writes no prefs.
            if (!it.isSuccess() || it.data == null) return@observe
            // 检测 inviteCodeResult 是否要显示弹框
            it.data?.showInviteCode?.let { showInviteCode ->
                if (showInviteCode) {
                    launchInviteCodeDialog(context,inviteCode)
                    // 弹框显示了就记录当天日期，并标记为已绑定
                    val today = TimeUtils.getDateString(System.currentTimeMillis())
                    // Both prefs are written only after the dialog launch is requested, so a false
                    // flag leaves the stored date and bound flag unchanged.
                    LaikePrefs.put("invite_code_date_string", today)
                    LaikePrefs.put("invite_code_binded", true)
                }
            }
        }
    }

    override fun loginSuccess(
        context: Context,
        userId: String,
        isRegister: Boolean,
        method: String,
        userBase: Profile?,
        countryCode: String,
        phoneNumber: String,
        liveRoomNo: Long,
    ) {
        // The steps run in this order: record the user id, route to home, show the toast, then
        // post the event.
        LoginManager.login2(userId)
        val request = RouterRequest(context, RouterLinks.getUri(listOf("local/home")))
        request.putExtra("EXTRA_LOGIN_TYPE", if (isRegister) "register" else "login")
        request.putExtra("EXTRA_LOGIN_METHOD", method)
        if (isRegister) {
            request.putExtra("EXTRA_REGISTER_USER", userBase)
        }
        // Only a quick login by an existing user, not a registration, adds the bind-task extra.
        if (method == "quick" && !isRegister) {
            request.putExtra("needBindTaskWhenResume", true)
        }
        // A value of 0 omits the extra; any other value, including a negative one, is passed on.
        if (liveRoomNo != 0L) {
            request.putExtra("liveRoomNo", liveRoomNo)
        }
        // NEW_TASK combined with CLEAR_TASK discards the existing task, so home becomes its root
        // activity.
        request.setFlags(
            FLAG_ACTIVITY_NEW_TASK
                    or FLAG_ACTIVITY_SINGLE_TOP
                    or FLAG_ACTIVITY_CLEAR_TASK
        )
        KRouter.route(request)
        ToastUtils.show(StringRes2.loginToast)
        // The event carries userBase, which may be null, for both login and registration.
        ServiceLocator.getService(IEventCenter::class.java)
            .of(
                LoginEventSource::class.java
            ).login()
            .post(
                LoginInfo(
                    userId,
                    isRegister,
                    userBase
                )
            )
    }

    override fun showInviteCodeDialog(
        context: FragmentActivity,
        content: String,
        confirmEnableInit: Boolean,
        confirmCallback: ((String) -> Unit)?
    ) {
        // Builds the accepted set of 26 lowercase letters, 10 digits and 26 uppercase letters, 62
        // characters in all.
        val letters = ('a'..'z').toList()
        val nums = ('0'..'9').toList()
        val letterOrNumArray = mutableListOf<Char>()
        letterOrNumArray.addAll(letters)
        letterOrNumArray.addAll(nums)
        letterOrNumArray.addAll(letters.map { it.uppercaseChar() })
        EditorDialogBuilder(context)
            .setContent(
                StyledButton(style = TextStyle2(style = FontStyle.FakeBold, size = 15f), stringRes = StringRes2.inviteCodeHint)
            )
            .setInput(
                InputConfig(
                    content = content,
                    style = TextStyle2(size = 15f, gravity = 16),
                    colorRes = ColorRes2.hintColor,
                    transformationMethod = UpperCaseTransformation(),
                    maxLength = 6,
                    filter = InputFilter { source, _, _, _, _, _ ->
                        buildString {
                            // The returned string replaces the inserted text, so pasting "a-1B"
                            // inserts "a1B"; characters outside the set are dropped and case is
                            // kept.
                            source.forEach { char ->
                                if (letterOrNumArray.contains(char)) {
                                    // 区分大小写
                                    append(char)
                                }
                            }
                        }
                    }
                )
            )
            .setHint(HintConfig(stringRes = StringRes2.inviteCodeHint))
            .addTextButton(ActionButton(stringRes = StringRes2.confirm, initEnable = confirmEnableInit))
            .addButton(TextButton(stringRes = StringRes2.cancel))
            .setConfirmAction(UpperCaseCallback(confirmCallback))
            .show()
    }

    /**
     * Changes only how the text is displayed: a..z are drawn as A..Z, while the underlying text
     * keeps its case.
     */
    class UpperCaseTransformation : ReplacementTransformationMethod() {
        override fun getOriginal(): CharArray = ('a'..'z').toList().toCharArray()

        override fun getReplacement(): CharArray = ('A'..'Z').toList().toCharArray()

    }

    /**
     * Passes the caller the input upper-cased with the device's default locale; a null callback
     * makes confirm do nothing.
     */
    class UpperCaseCallback(private val callback: ((String) -> Unit)?): ((CharSequence) -> Unit) {
        override fun invoke(content: CharSequence) {
            // For example, typed input "ab12Cd" reaches the callback as "AB12CD".
            callback?.invoke(content.toString().uppercase(Locale.getDefault()))
        }

    }

    override fun switchNewMessageNotificationVibration() {
        // The value is flipped. A missing key counts as off, so the first call switches vibration
        // on and vibrates.
        val opened = SharedPreferenceProvider.getNamedPreferences("SP_USER_CONFIG").getBoolean("KEY_USER_MESSAGE_VIBRATION", false)
        SharedPreferenceProvider.getNamedPreferences("SP_USER_CONFIG").edit().putBoolean("KEY_USER_MESSAGE_VIBRATION", !opened).apply()
        // 开启震动的提示
        if (!opened) {
            AppContext.getInstance().vibrate()
        }
    }

    override fun newMessageVibration(): Boolean {
        return SharedPreferenceProvider.getNamedPreferences("SP_USER_CONFIG").getBoolean("KEY_USER_MESSAGE_VIBRATION", false)
    }

    override fun switchInAppNotification(checked: Boolean) {
        SharedPreferenceProvider.getNamedPreferences("SP_USER_CONFIG").edit().putBoolean("KEY_INAPP_NOTIFICATION", checked).apply()
    }

    override fun inAppNotification(): Boolean {
        // Unlike vibration, in-app notifications count as on when the key has never been written.
        return SharedPreferenceProvider.getNamedPreferences("SP_USER_CONFIG").getBoolean("KEY_INAPP_NOTIFICATION", true)
    }
}
