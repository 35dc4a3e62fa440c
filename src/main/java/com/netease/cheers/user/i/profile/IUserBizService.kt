/*
 * Declares the user-side business service: in-app notification and vibration preference toggles,
 * invite code and account binding dialogs, recommendation loading and post-login handling. The
 * companion constants name a preferences store and two keys.
 */
package com.netease.cheers.user.i.profile

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.LiveData
import com.netease.cheers.user.i.meta.Profile
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.bottom.CommonDialogFragment
import app.paging.PageResult2 as PageResult

interface IUserBizService : INoProguard {
    companion object {
        const val SP_USER_CONFIG = "SP_USER_CONFIG"
        const val KEY_INAPP_NOTIFICATION = "KEY_INAPP_NOTIFICATION"
        const val KEY_USER_MESSAGE_VIBRATION = "KEY_USER_MESSAGE_VIBRATION"
    }

    fun inAppNotification(): Boolean

    fun newMessageVibration(): Boolean

    fun switchInAppNotification(checked: Boolean)

    /**
     * Unlike switchInAppNotification, this takes no argument, so the implementation decides the
     * new value.
     */
    fun switchNewMessageNotificationVibration()

    fun launchInviteCodeDialog(context: FragmentActivity, inviteCode: String)

    /**
     * Returns a nullable dialog fragment, so callers must handle null.
     */
    fun launchSimpleAccountBindDialog(context: FragmentActivity, title: String, content: String): CommonDialogFragment?

    fun showInviteCodeDialog(context: FragmentActivity, content: String, confirmEnableInit: Boolean, confirmCallback: ((String) -> Unit)?)

    fun processShouldShowInviteCodeDialog(context: FragmentActivity, inviteCode: String)

    val misaRo: LifeLiveData<Boolean>

    fun openRecommend(): LiveData<PageResult<Boolean, Any>>

    /**
     * userBase and liveRoomNo default to null and 0; because userBase sits mid-list with a
     * default, callers that omit it must pass the later arguments by name.
     */
    fun loginSuccess(
        context: Context,
        userId: String,
        isRegister: Boolean,
        method: String,
        userBase: Profile? = null,
        countryCode: String,
        phoneNumber: String,
        liveRoomNo: Long = 0,
    )
}
