/*
 * Lazily builds a LiveLogin on the first call to any ILiveLogin method and forwards every call to
 * it. The first call runs lazyInit, which creates the instance, initializes its URS SDK with the
 * constructor's config block, registers the constructor's log, publishes the instance through
 * ServiceFacade and stores it in inner. After that the init flag turns lazyInit into a no-op, and
 * each override just calls the same method on inner with unchanged arguments. The wrapper
 * therefore needs no setup call of its own, and callers can use any method first.
 */
package com.netease.live.login.impl

import android.app.Activity
import android.app.Application
import android.content.Context

import androidx.fragment.app.FragmentActivity

import app.paging.PageResult2

import app.resource.DataResource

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

import kotlinx.coroutines.CoroutineScope


import support.AntiFraudLog
import support.AppSettingEventHandler
import support.AppUtils
import support.BindCallback
import support.ContactRemovedEvent
import support.DiagnoseConfig
import support.JsiModulesHolder

import app.ServiceFacade

/**
 * The initConfig lambda is held unevaluated and only applied when UrsInitConfig is built inside
 * lazyInit, so constructing the wrapper does no SDK work.
 */
class LiveLoginWrapper(
    private val application: Application,
    private val initConfig: UrsInitConfig.() -> Unit = {},
    private var log: ContactRemovedEvent
) : ILiveLogin {

    // Holds the real implementation once lazyInit has run; every override forwards with a safe
    // call, so while this is null the calls do nothing and their callbacks are never invoked.
    // Because it is a public var, assigning null after initialization silences all later calls,
    // since lazyInit will not rebuild it once init is true.
    var inner: ILiveLogin? = null

    // Guards lazyInit; it becomes true only as the last step, after inner is assigned.
    private var init = false

    // Called at the top of every override, so whichever method runs first pays the setup cost;
    // later calls return at the first check.
    private fun lazyInit() {
        if (init) return
        // If any step below throws, init stays false and inner stays unset, so the next call
        // starts over with a fresh instance.
        val impl = LiveLogin()
        // The instance is initialized before it is registered, so anything that looks it up
        // through ServiceFacade gets an object whose SDK is already set up.
        impl.initUrsSdk(
            application = application,
            initConfig = UrsInitConfig(initConfig)
        )
        // Registers the log passed to the constructor; a later registerLog call on the wrapper
        // adds its own log on top of this one.
        impl.registerLog(log)
        // Registers the inner LiveLogin, not this wrapper, under the ILiveLogin key, so code that
        // resolves ILiveLogin from ServiceFacade skips the wrapper's lazy setup.
        ServiceFacade.registerInstance(ILiveLogin::class.java, impl)
        inner = impl
        init = true
    }

    override fun <T> initSdk(context: Context, initer: AppSettingEventHandler<T>) {
        lazyInit()
        this.inner?.initSdk(context, initer)
    }

    // The parameter shadows the constructor's log. On a first call, lazyInit registers the
    // constructor's log and then this line registers the argument, so the inner instance sees
    // both, in that order.
    override fun registerLog(log: ContactRemovedEvent) {
        lazyInit()
        this.inner?.registerLog(log)
    }

    override fun getSmsCode(request: SMSLoginRequest, callback: AppUtils<Any>?) {
        lazyInit()
        this.inner?.getSmsCode(request, callback)
    }

    // Overload that takes a nullable request and a DataResource callback; it forwards in the same
    // way, and any null handling happens in the inner implementation.
    override fun getSmsCode(request: SMSLoginRequest?, callback: ((DataResource<Boolean>) -> Unit)?) {
        lazyInit()
        this.inner?.getSmsCode(request, callback)
    }

    /**
     * 获取本机号码
     */
    override fun getPhoneNumber(callback: ((PageResult2<Any, String>) -> Unit)?) {
        lazyInit()
        this.inner?.getPhoneNumber(callback)
    }

    // isPlainText is passed through unchanged, including null, so any default for it is chosen by
    // the inner implementation.
    override fun getPhoneNumber(callback: ((DataResource<String>) -> Unit)?, isPlainText: Boolean?) {
        lazyInit()
        this.inner?.getPhoneNumber(callback, isPlainText)
    }

    /**
     * 获取本机运营商
     */
    override fun getOperatorType(): OperatorType {
        lazyInit()
        // Falls back to OperatorType.UNKNOWN when inner is null, so callers always get a non-null
        // operator type.
        return this.inner?.getOperatorType() ?: OperatorType.UNKNOWN
    }

    override fun onePassLogin(callback: ((PageResult2<PhoneRequestParams, LoginResult>) -> Unit)?) {
        lazyInit()
        this.inner?.onePassLogin(callback)
    }

    override fun onePassBind(callback: ((PageResult2<PhoneRequestParams, LoginResult>) -> Unit)?) {
        lazyInit()
        this.inner?.onePassBind(callback)
    }

    override fun loginOnePass(callback: AntiFraudLog?) {
        lazyInit()
        this.inner?.loginOnePass(callback)
    }

    // Triggers lazyInit before the inner init, so the URS SDK setup always runs ahead of this
    // config-based initialization.
    override fun init(context: Context?, config: AbsLoginConfig?, callback: ((DataResource<Boolean>) -> Unit)?) {
        lazyInit()
        this.inner?.init(context, config, callback)
    }

    override fun loginWeibo(activity: Activity?, callback: AntiFraudLog?) {
        lazyInit()
        this.inner?.loginWeibo(activity, callback)
    }

    override fun loginWeChat(activity: Activity?, callback: AntiFraudLog?) {
        lazyInit()
        this.inner?.loginWeChat(activity, callback)
    }

    override fun loginNetease(activity: Activity?, callback: AntiFraudLog?) {
        lazyInit()
        this.inner?.loginNetease(activity, callback)
    }

    override fun loginPhone(request: SMSLoginRequest?, callback: AntiFraudLog?) {
        lazyInit()
        this.inner?.loginPhone(request, callback)
    }

    override fun bindPhone(request: SMSLoginRequest?, callback: BindCallback?) {
        lazyInit()
        this.inner?.bindPhone(request, callback)
    }

    override fun bindOnePass(callback: BindCallback?) {
        lazyInit()
        this.inner?.bindOnePass(callback)
    }

    override fun loginQQ(activity: Activity?, callback: AntiFraudLog?) {
        lazyInit()
        this.inner?.loginQQ(activity, callback)
    }

    override fun anonymousLogin(callback: AntiFraudLog?) {
        lazyInit()
        this.inner?.anonymousLogin(callback)
    }

    override fun getPresetProfile(callback: ((DataResource<PresetProfile>) -> Unit)?) {
        lazyInit()
        this.inner?.getPresetProfile(callback)
    }

    override fun initProfile(param: Map<String, Any>, callback: ((DataResource<Any>) -> Unit)?) {
        lazyInit()
        this.inner?.initProfile(param, callback)
    }

    override fun snsBindList(callback: ((DataResource<List<SnsBindInfo>>) -> Unit)?) {
        lazyInit()
        this.inner?.snsBindList(callback)
    }

    override fun snsOperate(activity: Activity?, request: SnsOperateRequest, callback: ((DataResource<Any>) -> Unit)?) {
        lazyInit()
        this.inner?.snsOperate(activity, request, callback)
    }

    override fun thirdPartyLogin(context: Context, channel: Int, callback: ((PageResult2<ThirdPartyLoginParam, LoginResult>) -> Unit)?) {
        lazyInit()
        this.inner?.thirdPartyLogin(context, channel, callback)
    }

    override fun smsLogin(request: SMSLoginRequest, callback: ((PageResult2<PhoneRequestParams, LoginResult>) -> Unit)?) {
        lazyInit()
        this.inner?.smsLogin(request, callback)
    }

    override fun smsBind(request: SMSLoginRequest, callback: ((PageResult2<PhoneRequestParams, LoginResult>) -> Unit)?) {
        lazyInit()
        this.inner?.smsBind(request, callback)
    }

    override fun attachCoroutineScope(scope: CoroutineScope) {
        lazyInit()
        this.inner?.attachCoroutineScope(scope)
    }

    // On a first call the SDK is set up twice: lazyInit first runs initUrsSdk with the
    // constructor's config, then this line runs it again with the arguments given here. Later
    // calls run it once, with the new arguments.
    override fun initUrsSdk(application: Application, initConfig: UrsInitConfig) {
        lazyInit()
        this.inner?.initUrsSdk(application, initConfig)
    }

    // The callback is non-null here, but it is still skipped if inner is null, so callers get no
    // error result in that case.
    override fun accountBindList(factory: DiagnoseConfig, callback: (PageResult2<String, List<AccountBindInfo>>) -> Unit) {
        lazyInit()
        this.inner?.accountBindList(factory, callback)
    }

    // Returns null both when the inner implementation has no monitor and when inner itself is
    // null; callers cannot tell the two cases apart.
    override fun logMonitor(): JsiModulesHolder? {
        lazyInit()
        return this.inner?.logMonitor()
    }

    override fun initMiddleProfile(map: Map<String, Any>, callback: (PageResult2<Map<String, Any>, Any>) -> Unit) {
        lazyInit()
        this.inner?.initMiddleProfile(map, callback)
    }

    override fun loginFacebook(activity: FragmentActivity, callback: (PageResult2<String, MiddleLoginUser>) -> Unit) {
        lazyInit()
        this.inner?.loginFacebook(activity, callback)
    }

    override fun loginGoogle(activity: FragmentActivity, callback: (PageResult2<String, MiddleLoginUser>) -> Unit) {
        lazyInit()
        this.inner?.loginGoogle(activity, callback)
    }

    override fun loginSnapchat(activity: FragmentActivity, callback: (PageResult2<String, MiddleLoginUser>) -> Unit) {
        lazyInit()
        this.inner?.loginSnapchat(activity, callback)
    }

    override fun loginTwitter(activity: FragmentActivity, callback: (PageResult2<String, MiddleLoginUser>) -> Unit) {
        lazyInit()
        this.inner?.loginTwitter(activity, callback)
    }

    // Logout also goes through lazyInit, so calling it before any other method first builds and
    // registers a LiveLogin.
    override fun logout(context: Context?) {
        lazyInit()
        this.inner?.logout(context)
    }

    // The overSea methods below take non-null callbacks typed on PageResult2 with a String first
    // type argument, unlike the domestic methods above, but they delegate in the same way.
    override fun overSeaAcquireMailCode(request: MailLoginRequest, callback: (PageResult2<String, MiddleLoginUser>) -> Unit) {
        lazyInit()
        this.inner?.overSeaAcquireMailCode(request, callback)
    }

    override fun overSeaAcquireSMSCode(request: SMSLoginRequest, callback: (PageResult2<String, MiddleLoginUser>) -> Unit) {
        lazyInit()
        this.inner?.overSeaAcquireSMSCode(request, callback)
    }

    override fun overSeaAnonymousLogin(callback: (PageResult2<String, MiddleLoginUser>) -> Unit) {
        lazyInit()
        this.inner?.overSeaAnonymousLogin(callback)
    }

    override fun overSeaBindFacebook(activity: FragmentActivity, callback: (PageResult2<String, Any>) -> Unit) {
        lazyInit()
        this.inner?.overSeaBindFacebook(activity, callback)
    }

    override fun overSeaBindGoogle(activity: FragmentActivity, callback: (PageResult2<String, Any>) -> Unit) {
        lazyInit()
        this.inner?.overSeaBindGoogle(activity, callback)
    }

    override fun overSeaBindMail(request: MailLoginRequest, callback: (PageResult2<String, Any>) -> Unit) {
        lazyInit()
        this.inner?.overSeaBindMail(request, callback)
    }

    override fun overSeaBindPhone(request: SMSLoginRequest, callback: (PageResult2<String, MiddleLoginUser>) -> Unit) {
        lazyInit()
        this.inner?.overSeaBindPhone(request, callback)
    }

    override fun overSeaBindSnapchat(activity: FragmentActivity, callback: (PageResult2<String, Any>) -> Unit) {
        lazyInit()
        this.inner?.overSeaBindSnapchat(activity, callback)
    }

    override fun overSeaBindTwitter(activity: FragmentActivity, callback: (PageResult2<String, Any>) -> Unit) {
        lazyInit()
        this.inner?.overSeaBindTwitter(activity, callback)
    }

    // The result type differs from the other overSea phone calls: InitBindPhoneMeta instead of
    // MiddleLoginUser, so the callback receives bind-phone metadata rather than a logged-in user.
    override fun overSeaInitedBindPhone(request: SMSLoginRequest, callback: (PageResult2<String, InitBindPhoneMeta>) -> Unit) {
        lazyInit()
        this.inner?.overSeaInitedBindPhone(request, callback)
    }

    override fun overSeaMailLogin(request: MailLoginRequest, callback: (PageResult2<String, MiddleLoginUser>) -> Unit) {
        lazyInit()
        this.inner?.overSeaMailLogin(request, callback)
    }

    override fun overSeaPhoneLogin(request: SMSLoginRequest, callback: (PageResult2<String, MiddleLoginUser>) -> Unit) {
        lazyInit()
        this.inner?.overSeaPhoneLogin(request, callback)
    }

    override fun overSeaSnsBindPhoneAndLogin(request: SMSLoginRequest, callback: (PageResult2<String, MiddleLoginUser>) -> Unit) {
        lazyInit()
        this.inner?.overSeaSnsBindPhoneAndLogin(request, callback)
    }

    override fun overSeaUnBindSnapchat(activity: FragmentActivity, callback: (PageResult2<String, Any>) -> Unit) {
        lazyInit()
        this.inner?.overSeaUnBindSnapchat(activity, callback)
    }

    override fun overSeaUnbindFacebook(activity: FragmentActivity, callback: (PageResult2<String, Any>) -> Unit) {
        lazyInit()
        this.inner?.overSeaUnbindFacebook(activity, callback)
    }

    override fun overSeaUnbindGoogle(activity: FragmentActivity, callback: (PageResult2<String, Any>) -> Unit) {
        lazyInit()
        this.inner?.overSeaUnbindGoogle(activity, callback)
    }

    // Like each override, the call is only forwarded while inner is set, and the wrapper neither
    // changes arguments nor looks at results.
    override fun overSeaUnbindTwitter(activity: FragmentActivity, callback: (PageResult2<String, Any>) -> Unit) {
        lazyInit()
        this.inner?.overSeaUnbindTwitter(activity, callback)
    }

}
