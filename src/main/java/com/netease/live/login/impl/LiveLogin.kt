/*
 * LiveLogin picks one login implementation when it is constructed and forwards each call to it. It
 * tries a fixed list of class names by reflection and keeps the first one that loads as an
 * ILiveLogin. Each call then casts that delegate to ILiveHomeLogin for the domestic flows or to
 * ILiveAbroadLogin for the overseas flows. If no delegate was found or the cast fails, the call
 * does nothing, and the methods that return a value fall back to OperatorType.UNKNOWN or null.
 * Only initSdk and registerLog go through the base ILiveLogin interface, so they reach whatever
 * delegate was found.
 */
package com.netease.live.login.impl

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log

import androidx.fragment.app.FragmentActivity

import app.paging.PageResult2

import com.netease.cloudmusic.INoProguard
import com.netease.live.login.interfaces.ILiveAbroadLogin
import com.netease.live.login.interfaces.ILiveHomeLogin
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

import kotlinx.coroutines.CoroutineScope

import support.DiagnoseConfig
import support.ABTestNames
import support.AppSettingEventHandler
import support.ContactRemovedEvent
import support.AntiFraudLog
import support.JsiModulesHolder
import support.AppUtils

/**
 * Implements ILiveLogin purely by forwarding, so each method's behaviour depends on which delegate
 * class was found at construction.
 */
class LiveLogin : ILiveLogin, INoProguard {
    /**
     * Set only by initDelegate and never reassigned afterwards; it stays null when none of the
     * listed classes can be loaded.
     */
    private var delegate: ILiveLogin? = null
    /**
     * Order decides precedence: if several modules are on the classpath, the home implementation
     * wins over the abroad one, and the abroad one wins over the own one.
     */
    private val delegateList = arrayOf(
        "com.netease.live.login.home.LiveHomeLogin",
        "com.netease.live.login.abroad.impl.LiveAbroadLogin",
        "com.netease.live.login.own.LiveOwnLogin",
    )

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so delegateList is
     * already filled when initDelegate reads it. Moving this block above delegateList would make
     * the loop see null.
     */
    init {
        initDelegate()
    }

    /**
     * Returns null both when the class is absent and when it loads but is not an ILiveLogin. The
     * as? cast lets the loop move on to the next name instead of throwing.
     */
    private fun getDelegate(clazz: String): ILiveLogin? {
        return try {
            // newInstance needs an accessible no-argument constructor. Only ClassNotFoundException
            // is caught, so any other reflection exception thrown here propagates out of the
            // LiveLogin constructor.
            Class.forName(clazz).newInstance() as? ILiveLogin
        } catch (e: ClassNotFoundException) {
            null
        }
    }

    // Uses the first implementation class that is present on the classpath.
    private fun initDelegate() {
        delegateList.forEach {
            // Example: if the home class is absent but the abroad class is present, the first call
            // returns null, the second returns an instance, and the return below ends the search.
            delegate = getDelegate(it)
            if (delegate != null) {
                // forEach is inline, so this return leaves initDelegate itself and not just the
                // lambda. That is what stops the search at the first hit and skips the error log.
                return
            }
        }
        // Reached only after every name failed, so delegate is null whenever execution gets here.
        if (delegate == null) {
            // The error message lists all attempted class names joined with commas, so it shows
            // which modules were expected.
            Log.e(
                "LiveLoginInitializer",
                "无法找到" + delegateList.joinToString(",") + "，相关的实现类，请确保已依赖相关module"
            )
        }
    }

    /**
     * If the delegate does not implement ILiveHomeLogin, this call and every other home-routed
     * call is dropped silently and the callback is never invoked.
     */
    override fun loginPhone(request: SMSLoginRequest?, callback: AntiFraudLog?) {
        (delegate as? ILiveHomeLogin)?.loginPhone(request, callback)
    }

    override fun smsLogin(
        request: SMSLoginRequest,
        callback: ((PageResult2<PhoneRequestParams, LoginResult>) -> Unit)?
    ) {
        (delegate as? ILiveHomeLogin)?.smsLogin(request, callback)
    }

    override fun smsBind(
        request: SMSLoginRequest,
        callback: ((PageResult2<PhoneRequestParams, LoginResult>) -> Unit)?
    ) {
        (delegate as? ILiveHomeLogin)?.smsBind(request, callback)
    }

    override fun anonymousLogin(callback: AntiFraudLog?) {
        (delegate as? ILiveHomeLogin)?.anonymousLogin(callback)
    }

    override fun loginNetease(activity: Activity?, callback: AntiFraudLog?) {
        (delegate as? ILiveHomeLogin)?.loginNetease(activity, callback)
    }

    override fun loginWeChat(activity: Activity?, callback: AntiFraudLog?) {
        (delegate as? ILiveHomeLogin)?.loginWeChat(activity, callback)
    }

    override fun loginQQ(activity: Activity?, callback: AntiFraudLog?) {
        (delegate as? ILiveHomeLogin)?.loginQQ(activity, callback)
    }

    override fun loginWeibo(activity: Activity?, callback: AntiFraudLog?) {
        (delegate as? ILiveHomeLogin)?.loginWeibo(activity, callback)
    }

    /**
     * Returns UNKNOWN when there is no delegate or when the delegate is not a home implementation,
     * so callers never receive null.
     */
    override fun getOperatorType(): OperatorType {
        return (delegate as? ILiveHomeLogin)?.getOperatorType() ?: OperatorType.UNKNOWN
    }

    override fun loginOnePass(callback: AntiFraudLog?) {
        (delegate as? ILiveHomeLogin)?.loginOnePass(callback)
    }

    override fun bindOnePass(callback: ABTestNames?) {
        (delegate as? ILiveHomeLogin)?.bindOnePass(callback)
    }

    override fun onePassLogin(callback: ((PageResult2<PhoneRequestParams, LoginResult>) -> Unit)?) {
        (delegate as? ILiveHomeLogin)?.onePassLogin(callback)
    }

    override fun onePassBind(callback: ((PageResult2<PhoneRequestParams, LoginResult>) -> Unit)?) {
        (delegate as? ILiveHomeLogin)?.onePassBind(callback)
    }

    /**
     * This overload reports through a DataResource callback. The one further down takes a non-null
     * request and an AppUtils callback, and both go to the home delegate.
     */
    override fun getSmsCode(request: SMSLoginRequest?, callback: ((DataResource<Boolean>) -> Unit)?) {
        (delegate as? ILiveHomeLogin)?.getSmsCode(request, callback)
    }

    override fun bindPhone(request: SMSLoginRequest?, callback: ABTestNames?) {
        (delegate as? ILiveHomeLogin)?.bindPhone(request, callback)
    }

    /**
     * isPlainText is passed through unchanged. The one-argument overload below uses a PageResult2
     * callback instead.
     */
    override fun getPhoneNumber(callback: ((DataResource<String>) -> Unit)?, isPlainText: Boolean?) {
        (delegate as? ILiveHomeLogin)?.getPhoneNumber(callback, isPlainText)
    }

    /**
     * Only a home delegate receives this config; for abroad and own delegates this init has no
     * effect.
     */
    override fun init(context: Context?, config: AbsLoginConfig?, callback: ((DataResource<Boolean>) -> Unit)?) {
        (delegate as? ILiveHomeLogin)?.init(context, config, callback)
    }

    /**
     * Calls through the base interface without a cast, so every kind of delegate receives SDK
     * initialisation.
     */
    override fun <T> initSdk(context: Context, initer: AppSettingEventHandler<T>) {
        delegate?.initSdk(context, initer)
    }

    override fun initProfile(param: Map<String, Any>, callback: ((DataResource<Any>) -> Unit)?) {
        (delegate as? ILiveHomeLogin)?.initProfile(param, callback)
    }

    override fun snsOperate(
        activity: Activity?,
        request: SnsOperateRequest,
        callback: ((DataResource<Any>) -> Unit)?
    ) {
        (delegate as? ILiveHomeLogin)?.snsOperate(activity, request, callback)
    }

    override fun snsBindList(callback: ((DataResource<List<SnsBindInfo>>) -> Unit)?) {
        (delegate as? ILiveHomeLogin)?.snsBindList(callback)
    }

    override fun thirdPartyLogin(
        context: Context,
        channel: Int,
        callback: ((PageResult2<ThirdPartyLoginParam, LoginResult>) -> Unit)?
    ) {
        (delegate as? ILiveHomeLogin)?.thirdPartyLogin(context, channel, callback)
    }

    /**
     * Overseas calls start here. Each one reaches the delegate only if it implements
     * ILiveAbroadLogin; otherwise the non-null callback is never called, so a caller waiting on it
     * will not be notified.
     */
    override fun overSeaAcquireMailCode(
        request: MailLoginRequest,
        callback: (PageResult2<String, MiddleLoginUser>) -> Unit
    ) {
        (delegate as? ILiveAbroadLogin)?.overSeaAcquireMailCode(request, callback)
    }

    override fun overSeaMailLogin(request: MailLoginRequest, callback: (PageResult2<String, MiddleLoginUser>) -> Unit) {
        (delegate as? ILiveAbroadLogin)?.overSeaMailLogin(request, callback)
    }

    /**
     * Returns null when the delegate is missing or is not an abroad implementation.
     */
    override fun logMonitor(): JsiModulesHolder? {
        return (delegate as? ILiveAbroadLogin)?.logMonitor()
    }

    override fun overSeaAnonymousLogin(callback: (PageResult2<String, MiddleLoginUser>) -> Unit) {
        (delegate as? ILiveAbroadLogin)?.overSeaAnonymousLogin(callback)
    }

    /**
     * URS SDK setup is overseas-only; a home delegate never sees this call.
     */
    override fun initUrsSdk(application: Application, initConfig: UrsInitConfig) {
        (delegate as? ILiveAbroadLogin)?.initUrsSdk(application, initConfig)
    }

    override fun overSeaPhoneLogin(request: SMSLoginRequest, callback: (PageResult2<String, MiddleLoginUser>) -> Unit) {
        (delegate as? ILiveAbroadLogin)?.overSeaPhoneLogin(request, callback)
    }

    override fun overSeaAcquireSMSCode(request: SMSLoginRequest, callback: (PageResult2<String, MiddleLoginUser>) -> Unit) {
        (delegate as? ILiveAbroadLogin)?.overSeaAcquireSMSCode(request, callback)
    }

    override fun loginTwitter(activity: FragmentActivity, callback: (PageResult2<String, MiddleLoginUser>) -> Unit) {
        (delegate as? ILiveAbroadLogin)?.loginTwitter(activity, callback)
    }

    override fun overSeaBindTwitter(activity: FragmentActivity, callback: (PageResult2<String, Any>) -> Unit) {
        (delegate as? ILiveAbroadLogin)?.overSeaBindTwitter(activity, callback)
    }

    override fun overSeaUnbindTwitter(activity: FragmentActivity, callback: (PageResult2<String, Any>) -> Unit) {
        (delegate as? ILiveAbroadLogin)?.overSeaUnbindTwitter(activity, callback)
    }

    override fun loginFacebook(activity: FragmentActivity, callback: (PageResult2<String, MiddleLoginUser>) -> Unit) {
        (delegate as? ILiveAbroadLogin)?.loginFacebook(activity, callback)
    }

    override fun overSeaBindFacebook(activity: FragmentActivity, callback: (PageResult2<String, Any>) -> Unit) {
        (delegate as? ILiveAbroadLogin)?.overSeaBindFacebook(activity, callback)
    }

    override fun overSeaUnbindFacebook(activity: FragmentActivity, callback: (PageResult2<String, Any>) -> Unit) {
        (delegate as? ILiveAbroadLogin)?.overSeaUnbindFacebook(activity, callback)
    }

    override fun loginGoogle(activity: FragmentActivity, callback: (PageResult2<String, MiddleLoginUser>) -> Unit) {
        (delegate as? ILiveAbroadLogin)?.loginGoogle(activity, callback)
    }

    override fun overSeaBindGoogle(activity: FragmentActivity, callback: (PageResult2<String, Any>) -> Unit) {
        (delegate as? ILiveAbroadLogin)?.overSeaBindGoogle(activity, callback)
    }

    override fun overSeaUnbindGoogle(activity: FragmentActivity, callback: (PageResult2<String, Any>) -> Unit) {
        (delegate as? ILiveAbroadLogin)?.overSeaUnbindGoogle(activity, callback)
    }

    override fun loginSnapchat(activity: FragmentActivity, callback: (PageResult2<String, MiddleLoginUser>) -> Unit) {
        (delegate as? ILiveAbroadLogin)?.loginSnapchat(activity, callback)
    }

    override fun overSeaBindSnapchat(activity: FragmentActivity, callback: (PageResult2<String, Any>) -> Unit) {
        (delegate as? ILiveAbroadLogin)?.overSeaBindSnapchat(activity, callback)
    }

    override fun overSeaUnBindSnapchat(activity: FragmentActivity, callback: (PageResult2<String, Any>) -> Unit) {
        (delegate as? ILiveAbroadLogin)?.overSeaUnBindSnapchat(activity, callback)
    }

    override fun overSeaSnsBindPhoneAndLogin(
        request: SMSLoginRequest,
        callback: (PageResult2<String, MiddleLoginUser>) -> Unit
    ) {
        (delegate as? ILiveAbroadLogin)?.overSeaSnsBindPhoneAndLogin(request, callback)
    }

    /**
     * The callback carries InitBindPhoneMeta rather than MiddleLoginUser, unlike the other
     * phone-binding calls.
     */
    override fun overSeaInitedBindPhone(
        request: SMSLoginRequest,
        callback: (PageResult2<String, InitBindPhoneMeta>) -> Unit
    ) {
        (delegate as? ILiveAbroadLogin)?.overSeaInitedBindPhone(request, callback)
    }

    override fun overSeaBindMail(request: MailLoginRequest, callback: (PageResult2<String, Any>) -> Unit) {
        (delegate as? ILiveAbroadLogin)?.overSeaBindMail(request, callback)
    }

    override fun overSeaBindPhone(request: SMSLoginRequest, callback: (PageResult2<String, MiddleLoginUser>) -> Unit) {
        (delegate as? ILiveAbroadLogin)?.overSeaBindPhone(request, callback)
    }

    /**
     * The factory argument is forwarded unchanged, and results come back as a list of
     * AccountBindInfo.
     */
    override fun accountBindList(
        factory: DiagnoseConfig,
        callback: (PageResult2<String, List<AccountBindInfo>>) -> Unit
    ) {
        (delegate as? ILiveAbroadLogin)?.accountBindList(factory, callback)
    }

    /**
     * Like initSdk, this goes through the base interface, so any found delegate registers the log.
     */
    override fun registerLog(log: ContactRemovedEvent) {
        delegate?.registerLog(log)
    }

    override fun initMiddleProfile(
        map: Map<String, Any>,
        callback: (PageResult2<Map<String, Any>, Any>) -> Unit
    ) {
        (delegate as? ILiveAbroadLogin)?.initMiddleProfile(map, callback)
    }

    /**
     * Home-only overload whose callback yields the phone number as the success value of a
     * PageResult2.
     */
    override fun getPhoneNumber(callback: ((PageResult2<Any, String>) -> Unit)?) {
        (delegate as? ILiveHomeLogin)?.getPhoneNumber(callback)
    }

    override fun getSmsCode(request: SMSLoginRequest, callback: AppUtils<Any>?) {
        (delegate as? ILiveHomeLogin)?.getSmsCode(request, callback)
    }

    /**
     * Logout is routed only to an abroad delegate. With a home or own delegate, this call does
     * nothing.
     */
    override fun logout(context: Context?) {
        (delegate as? ILiveAbroadLogin)?.logout(context)
    }

    /**
     * Home-only. Returns nothing when the delegate is an abroad or own implementation.
     */
    override fun getPresetProfile(callback: ((DataResource<PresetProfile>) -> Unit)?) {
        (delegate as? ILiveHomeLogin)?.getPresetProfile(callback)
    }

    /**
     * Only an abroad delegate is given the scope. Other delegates never receive a CoroutineScope
     * from this class.
     */
    override fun attachCoroutineScope(scope: CoroutineScope) {
        (delegate as? ILiveAbroadLogin)?.attachCoroutineScope(scope)
    }
}
