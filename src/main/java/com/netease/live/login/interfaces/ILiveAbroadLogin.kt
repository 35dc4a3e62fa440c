/*
 * Declares the overseas login operations: phone, mail and anonymous sign-in, verification-code
 * requests, profile setup, social sign-in, binding and unbinding of social accounts and mail,
 * listing bindings, and SDK setup. Each account operation reports through a callback typed
 * PageResult2, and nothing is returned directly. Social sign-in, bind and unbind methods take a
 * FragmentActivity instead of a request object. Setup is split between initUrsSdk, which takes the
 * Application and a UrsInitConfig, and attachCoroutineScope, which hands over a scope owned by the
 * caller.
 */
package com.netease.live.login.interfaces

import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.paging.PageResult2
import com.netease.cloudmusic.INoProguard
import com.netease.live.login.meta.AccountBindInfo
import com.netease.live.login.meta.InitBindPhoneMeta
import com.netease.live.login.meta.MailLoginRequest
import com.netease.live.login.meta.MiddleLoginUser
import com.netease.live.login.meta.SMSLoginRequest
import com.netease.live.login.meta.UrsInitConfig
import kotlinx.coroutines.CoroutineScope
import support.DiagnoseConfig
import support.JsiModulesHolder

/**
 * Marked INoProguard and extended by ILiveLogin together with ILiveHomeLogin.
 */
interface ILiveAbroadLogin : INoProguard {

    // region login
    fun overSeaPhoneLogin(request: SMSLoginRequest, callback: (PageResult2<String, MiddleLoginUser>) -> Unit)

    fun overSeaMailLogin(request: MailLoginRequest, callback: (PageResult2<String, MiddleLoginUser>) -> Unit)

    fun overSeaAnonymousLogin(callback: (PageResult2<String, MiddleLoginUser>) -> Unit)

    /**
     * Takes the same SMSLoginRequest as overSeaPhoneLogin, and its callback has the same
     * PageResult2<String, MiddleLoginUser> type as the login methods.
     */
    fun overSeaAcquireSMSCode(request: SMSLoginRequest, callback: (PageResult2<String, MiddleLoginUser>) -> Unit)

    fun overSeaAcquireMailCode(request: MailLoginRequest, callback: (PageResult2<String, MiddleLoginUser>) -> Unit)
    // endregion login

    // region initProfile
    fun initMiddleProfile(map: Map<String, Any>, callback: (PageResult2<Map<String, Any>, Any>) -> Unit)

    /**
     * Social sign-ins return the same PageResult2<String, MiddleLoginUser> type as phone and mail
     * login, so one result handler can serve all of them.
     */
    fun loginFacebook(activity: FragmentActivity, callback: (PageResult2<String, MiddleLoginUser>) -> Unit)

    fun loginTwitter(activity: FragmentActivity, callback: (PageResult2<String, MiddleLoginUser>) -> Unit)

    fun loginSnapchat(activity: FragmentActivity, callback: (PageResult2<String, MiddleLoginUser>) -> Unit)

    fun loginGoogle(activity: FragmentActivity, callback: (PageResult2<String, MiddleLoginUser>) -> Unit)
    // endregion initProfile

    fun overSeaInitedBindPhone(request: SMSLoginRequest, callback: (PageResult2<String, InitBindPhoneMeta>) -> Unit)

    /**
     * Deprecated with an empty message, but still abstract here, so every implementation must
     * still provide it.
     */
    @Deprecated("")
    fun overSeaBindPhone(request: SMSLoginRequest, callback: (PageResult2<String, MiddleLoginUser>) -> Unit)

    @Deprecated("")
    fun overSeaSnsBindPhoneAndLogin(request: SMSLoginRequest, callback: (PageResult2<String, MiddleLoginUser>) -> Unit)

    /**
     * Bind and unbind results carry Any as the second type argument, unlike sign-in, which yields
     * MiddleLoginUser.
     */
    fun overSeaBindFacebook(activity: FragmentActivity, callback: (PageResult2<String, Any>) -> Unit)

    fun overSeaBindTwitter(activity: FragmentActivity, callback: (PageResult2<String, Any>) -> Unit)

    fun overSeaBindSnapchat(activity: FragmentActivity, callback: (PageResult2<String, Any>) -> Unit)

    fun overSeaBindGoogle(activity: FragmentActivity, callback: (PageResult2<String, Any>) -> Unit)

    fun overSeaBindMail(request: MailLoginRequest, callback: (PageResult2<String, Any>) -> Unit)

    fun overSeaUnbindFacebook(activity: FragmentActivity, callback: (PageResult2<String, Any>) -> Unit)

    fun overSeaUnbindTwitter(activity: FragmentActivity, callback: (PageResult2<String, Any>) -> Unit)

    fun overSeaUnBindSnapchat(activity: FragmentActivity, callback: (PageResult2<String, Any>) -> Unit)

    fun overSeaUnbindGoogle(activity: FragmentActivity, callback: (PageResult2<String, Any>) -> Unit)

    /**
     * Takes a DiagnoseConfig in a parameter named factory, and the bindings come back as a
     * List<AccountBindInfo> inside the callback.
     */
    fun accountBindList(factory: DiagnoseConfig, callback: (PageResult2<String, List<AccountBindInfo>>) -> Unit)

    fun initUrsSdk(application: Application, initConfig: UrsInitConfig)

    // region others
    fun logout(context: Context?)

    /**
     * The interface does not fix when this must be called relative to the other operations.
     */
    fun attachCoroutineScope(scope: CoroutineScope)

    /**
     * The return is nullable, so callers must handle a null result.
     */
    fun logMonitor(): JsiModulesHolder?
    // endregion others
}
