/*
 * Supplies a base `ILiveLogin` implementation in which nearly every operation does nothing, so a
 * subclass overrides only the login, bind and profile channels it supports. `init` stores the
 * context and config in public mutable fields for subclasses to read later. `initSdk` drives an
 * `AppSettingEventHandler` by asking it for its own init parameter and handing that back to its
 * `init`. Query methods return neutral defaults: a null monitor holder and `OperatorType.UNKNOWN`.
 * Google and Facebook login throw rather than silently doing nothing, and no callback passed to
 * any method here is ever invoked.
 */
package com.netease.live.login.impl

import android.app.Activity
import android.app.Application
import android.content.Context

import androidx.fragment.app.FragmentActivity

import app.paging.PageResult2

import com.netease.live.login.interfaces.ILiveLogin
import com.netease.live.login.meta.AbsLoginConfig
import com.netease.live.login.meta.AccountBindInfo
import com.netease.live.login.meta.InitBindPhoneMeta
import com.netease.live.login.meta.LoginResult
import com.netease.live.login.meta.MailLoginRequest
import com.netease.live.login.meta.MiddleLoginUser
import com.netease.live.login.meta.OperatorType
import com.netease.live.login.meta.PhoneRequestParams
import com.netease.live.login.meta.PresetProfile
import com.netease.live.login.meta.SMSLoginRequest
import com.netease.live.login.meta.SnsBindInfo
import com.netease.live.login.meta.SnsOperateRequest
import com.netease.live.login.meta.ThirdPartyLoginParam
import com.netease.live.login.meta.UrsInitConfig

import app.resource.DataResource

import coroutines.LoginScope

import support.AntiFraudLog
import support.ABTestNames
import support.AppSettingEventHandler
import support.AppUtils
import support.ContactRemovedEvent
import support.DiagnoseConfig
import support.JsiModulesHolder

abstract class DefaultLiveLogin : ILiveLogin {
    /**
     * Null until `init` runs, and `init` may set it back to null because its parameter is
     * nullable, so subclass code reading it must handle null.
     */
    var context: Context? = null
    /**
     * Each `init` call overwrites both fields, so a second call replaces the earlier context and
     * config rather than merging with them.
     */
    var config: AbsLoginConfig? = null

    /**
     * The callback is never invoked here, so a caller waiting on it to learn whether init finished
     * gets no answer unless a subclass overrides this and calls it.
     */
    override fun init(
        context: Context?,
        config: AbsLoginConfig?,
        callback: ((DataResource<Boolean>) -> Unit)?
    ) {
        this.context = context
        this.config = config
    }

    override fun <T> initSdk(context: Context, initer: AppSettingEventHandler<T>) {
        // Initialization failures are only printed, never rethrown.
        try {
            // The parameter comes from the handler itself; if `getInitParam` throws, `init` is
            // skipped and control goes straight to the catch.
            val param = initer.getInitParam()
            initer.init(context, param)
        } catch (e: Throwable) {
            // Catching `Throwable` means JVM errors are swallowed along with exceptions, and the
            // method returns normally either way.
            e.printStackTrace()
        }
    }

    /**
     * The social login entry points that follow are empty and never call their callback, so a
     * caller gets no result unless the subclass overrides them.
     */
    override fun loginQQ(activity: Activity?, callback: AntiFraudLog?) {
    }

    override fun loginWeChat(activity: Activity?, callback: AntiFraudLog?) {
    }

    override fun loginWeibo(activity: Activity?, callback: AntiFraudLog?) {
    }

    override fun loginNetease(activity: Activity?, callback: AntiFraudLog?) {
    }

    override fun loginPhone(request: SMSLoginRequest?, callback: AntiFraudLog?) {
    }

    override fun bindPhone(request: SMSLoginRequest?, callback: ABTestNames?) {
    }

    override fun anonymousLogin(callback: AntiFraudLog?) {
    }

    /**
     * Nothing is cleared on logout; `context` and `config` keep their values.
     */
    override fun logout(context: Context?) {
    }

    /**
     * One of two `getSmsCode` overloads, told apart by callback type; the other takes an
     * `AppUtils` callback, and neither does anything here.
     */
    override fun getSmsCode(request: SMSLoginRequest?, callback: ((DataResource<Boolean>) -> Unit)?) {
    }

    override fun snsBindList(callback: ((result: DataResource<List<SnsBindInfo>>) -> Unit)?) {
    }

    override fun accountBindList(
        factory: DiagnoseConfig,
        callback: (result: PageResult2<String, List<AccountBindInfo>>) -> Unit
    ) {
    }

    override fun snsOperate(
        activity: Activity?,
        request: SnsOperateRequest,
        callback: ((result: DataResource<Any>) -> Unit)?
    ) {
    }

    /**
     * Null is the default answer, so callers must null-check before using the holder.
     */
    override fun logMonitor(): JsiModulesHolder? {
        return null
    }

    override fun initProfile(param: Map<String, Any>, callback: ((result: DataResource<Any>) -> Unit)?) {
    }

    override fun getOperatorType(): OperatorType {
        // The base never detects an operator; only an overriding subclass can report anything
        // other than `UNKNOWN`.
        return OperatorType.UNKNOWN
    }

    override fun getPresetProfile(callback: ((DataResource<PresetProfile>) -> Unit)?) {}

    /**
     * Two `getPhoneNumber` overloads exist, differing in callback type and the extra `isPlainText`
     * flag; both are empty in this class.
     */
    override fun getPhoneNumber(callback: ((PageResult2<Any, String>) -> Unit)?) {}

    override fun initUrsSdk(application: Application, initConfig: UrsInitConfig) {}

    /**
     * The overseas code, login and bind methods from here on are all empty and leave their
     * non-null callbacks uncalled.
     */
    override fun overSeaAcquireMailCode(
        request: MailLoginRequest,
        callback: (PageResult2<String, MiddleLoginUser>) -> Unit
    ) {
    }

    override fun overSeaAcquireSMSCode(
        request: SMSLoginRequest,
        callback: (PageResult2<String, MiddleLoginUser>) -> Unit
    ) {
    }

    override fun overSeaInitedBindPhone(
        request: SMSLoginRequest,
        callback: (result: PageResult2<String, InitBindPhoneMeta>) -> Unit
    ) {
    }

    override fun overSeaMailLogin(
        request: MailLoginRequest,
        callback: (PageResult2<String, MiddleLoginUser>) -> Unit
    ) {
    }

    override fun overSeaPhoneLogin(
        request: SMSLoginRequest,
        callback: (PageResult2<String, MiddleLoginUser>) -> Unit
    ) {
    }

    override fun overSeaAnonymousLogin(callback: (PageResult2<String, MiddleLoginUser>) -> Unit) {
    }

    override fun overSeaSnsBindPhoneAndLogin(
        request: SMSLoginRequest,
        callback: (PageResult2<String, MiddleLoginUser>) -> Unit
    ) {
    }

    override fun overSeaBindFacebook(
        activity: FragmentActivity,
        callback: (PageResult2<String, Any>) -> Unit
    ) {
    }

    override fun overSeaBindSnapchat(
        activity: FragmentActivity,
        callback: (PageResult2<String, Any>) -> Unit
    ) {
    }

    override fun overSeaBindPhone(
        request: SMSLoginRequest,
        callback: (PageResult2<String, MiddleLoginUser>) -> Unit
    ) {
    }

    override fun overSeaBindMail(
        request: MailLoginRequest,
        callback: (PageResult2<String, Any>) -> Unit
    ) {
    }

    override fun overSeaBindGoogle(
        activity: FragmentActivity,
        callback: (PageResult2<String, Any>) -> Unit
    ) {
    }

    override fun overSeaBindTwitter(
        activity: FragmentActivity,
        callback: (PageResult2<String, Any>) -> Unit
    ) {
    }

    override fun overSeaUnbindFacebook(
        activity: FragmentActivity,
        callback: (PageResult2<String, Any>) -> Unit
    ) {
    }

    override fun overSeaUnBindSnapchat(
        activity: FragmentActivity,
        callback: (PageResult2<String, Any>) -> Unit
    ) {
    }

    override fun overSeaUnbindTwitter(
        activity: FragmentActivity,
        callback: (PageResult2<String, Any>) -> Unit
    ) {
    }

    override fun overSeaUnbindGoogle(
        activity: FragmentActivity,
        callback: (PageResult2<String, Any>) -> Unit
    ) {
    }

    override fun loginGoogle(
        activity: FragmentActivity,
        callback: (PageResult2<String, MiddleLoginUser>) -> Unit
    ) {
        // `error` throws `IllegalStateException` with this message, so any subclass reachable
        // through Google login must override this. Twitter and Snapchat, by contrast, fail
        // silently.
        error("parent does not provide default callback for google login type")
    }

    override fun loginTwitter(
        activity: FragmentActivity,
        callback: (PageResult2<String, MiddleLoginUser>) -> Unit
    ) {
    }

    override fun loginSnapchat(
        activity: FragmentActivity,
        callback: (PageResult2<String, MiddleLoginUser>) -> Unit
    ) {
    }

    override fun loginFacebook(
        activity: FragmentActivity,
        callback: (PageResult2<String, MiddleLoginUser>) -> Unit
    ) {
        // Same contract as Google: calling Facebook login without an override throws instead of
        // returning.
        error("parent does not provide default callback for facebook login type")
    }

    /**
     * The scope is discarded, so work the base would launch has no scope to run in; a subclass
     * needing one must keep it itself.
     */
    override fun attachCoroutineScope(scope: LoginScope) {
    }

    /**
     * The log handler is not retained or called.
     */
    override fun registerLog(log: ContactRemovedEvent) {
    }

    override fun loginOnePass(callback: AntiFraudLog?) {
    }

    override fun bindOnePass(callback: ABTestNames?) {
    }

    /**
     * `isPlainText` is ignored along with the callback.
     */
    override fun getPhoneNumber(callback: ((DataResource<String>) -> Unit)?, isPlainText: Boolean?) {}

    override fun initMiddleProfile(
        map: Map<String, Any>,
        callback: (PageResult2<Map<String, Any>, Any>) -> Unit
    ) {
    }

    /**
     * The SMS and one-pass login and bind variants below report through `PageResult2` callbacks,
     * which stay uncalled in this base.
     */
    override fun smsLogin(
        request: SMSLoginRequest,
        callback: ((PageResult2<PhoneRequestParams, LoginResult>) -> Unit)?
    ) {
    }

    override fun onePassLogin(callback: ((PageResult2<PhoneRequestParams, LoginResult>) -> Unit)?) {
    }

    override fun onePassBind(callback: ((PageResult2<PhoneRequestParams, LoginResult>) -> Unit)?) {
    }

    override fun smsBind(
        request: SMSLoginRequest,
        callback: ((PageResult2<PhoneRequestParams, LoginResult>) -> Unit)?
    ) {
    }

    /**
     * The `channel` integer is not examined, so every channel value behaves the same here: nothing
     * happens.
     */
    override fun thirdPartyLogin(
        context: Context,
        channel: Int,
        callback: ((PageResult2<ThirdPartyLoginParam, LoginResult>) -> Unit)?
    ) {
    }

    /**
     * This overload takes an `AppUtils` callback instead of a `DataResource` lambda; overload
     * resolution picks it by the type of the callback argument.
     */
    override fun getSmsCode(request: SMSLoginRequest, callback: AppUtils<Any>?) {

    }
}
