/*
 * Declares the domestic login operations: module setup, carrier one-pass login and binding, SMS
 * codes, SMS login and binding, guest login, social binding, profile setup and third-party
 * sign-in. Many operations appear in two forms. One form takes a nullable lambda that receives a
 * PageResult2 or a DataResource. The other takes a callback object of type AntiFraudLog,
 * ABTestNames or AppUtils. Most callbacks are nullable, so a caller may start an operation without
 * listening for its result.
 */
package com.netease.live.login.interfaces

import android.app.Activity
import android.content.Context
import app.paging.PageResult2
import app.resource.DataResource
import com.netease.cloudmusic.INoProguard
import com.netease.live.login.meta.AbsLoginConfig
import com.netease.live.login.meta.LoginResult
import com.netease.live.login.meta.OperatorType
import com.netease.live.login.meta.PhoneRequestParams
import com.netease.live.login.meta.PresetProfile
import com.netease.live.login.meta.SMSLoginRequest
import com.netease.live.login.meta.SnsBindInfo
import com.netease.live.login.meta.SnsOperateRequest
import com.netease.live.login.meta.ThirdPartyLoginParam
import support.ABTestNames
import support.AntiFraudLog
import support.AppUtils

/**
 * Extended by ILiveLogin, which merges it with ILiveAbroadLogin into a single entry point.
 */
interface ILiveHomeLogin : INoProguard {

    // region 初始化SDK相关接口
    // 初始化登录模块配置
    fun init(context: Context?, config: AbsLoginConfig?, callback: ((DataResource<Boolean>) -> Unit)?)
    // endregion 初始化SDK相关接口

    // region 一键登录以及手机号绑定接口
    // 获取当前运营商类型
    fun getOperatorType(): OperatorType

    // 获取手机号码
    fun getPhoneNumber(callback: ((PageResult2<Any, String>) -> Unit)?)

    /**
     * An overload of getPhoneNumber that reports through DataResource<String> instead of
     * PageResult2, and takes a nullable isPlainText flag.
     */
    fun getPhoneNumber(callback: ((DataResource<String>) -> Unit)?, isPlainText: Boolean?)

    // 一键登录
    fun loginOnePass(callback: AntiFraudLog?)

    // 一键登录
    fun onePassLogin(callback: ((PageResult2<PhoneRequestParams, LoginResult>) -> Unit)?)

    // 一键绑定
    fun onePassBind(callback: ((PageResult2<PhoneRequestParams, LoginResult>) -> Unit)?)

    // 一键绑定
    fun bindOnePass(callback: ABTestNames?)
    // endregion 一键登录以及手机号绑定接口

    // region 短信登录相关接口
    // 获取短信验证码
    fun getSmsCode(request: SMSLoginRequest?, callback: ((DataResource<Boolean>) -> Unit)?)

    // 短信登录
    fun smsLogin(request: SMSLoginRequest, callback: ((PageResult2<PhoneRequestParams, LoginResult>) -> Unit)?)

    // 短信绑定
    fun smsBind(request: SMSLoginRequest, callback: ((PageResult2<PhoneRequestParams, LoginResult>) -> Unit)?)

    // 获取短信验证码
    fun getSmsCode(request: SMSLoginRequest, callback: AppUtils<Any>?)

    // 短信登录
    fun loginPhone(request: SMSLoginRequest?, callback: AntiFraudLog?)

    // 短信绑定注册-确认绑定
    fun bindPhone(request: SMSLoginRequest?, callback: ABTestNames?)

    // 游客登录
    fun anonymousLogin(callback: AntiFraudLog?)
    // endregion 短信登录相关接口

    // region sns手机号绑定相关接口
    // 绑定列表
    fun snsBindList(callback: ((DataResource<List<SnsBindInfo>>) -> Unit)?)

    // 绑定/解绑
    fun snsOperate(activity: Activity?, request: SnsOperateRequest, callback: ((DataResource<Any>) -> Unit)?)
    // endregion sns手机号绑定相关接口

    // region 用户体系相关接口
    // 获取初始化头像和昵称
    fun getPresetProfile(callback: ((DataResource<PresetProfile>) -> Unit)?)

    // 初始化用户资料
    fun initProfile(param: Map<String, Any>, callback: ((DataResource<Any>) -> Unit)?)

    // 第三方授权登录
    fun thirdPartyLogin(context: Context, channel: Int, callback: ((PageResult2<ThirdPartyLoginParam, LoginResult>) -> Unit)?)

    // 第三方登录（微信，微博，QQ）
    fun loginWeChat(activity: Activity?, callback: AntiFraudLog?)

    /**
     * Has the same shape as loginWeChat: a nullable Activity and an AntiFraudLog callback object.
     */
    fun loginWeibo(activity: Activity?, callback: AntiFraudLog?)

    fun loginQQ(activity: Activity?, callback: AntiFraudLog?)

    /**
     * Follows the same nullable Activity and AntiFraudLog signature as the other social sign-ins.
     */
    fun loginNetease(activity: Activity?, callback: AntiFraudLog?)
    // endregion 用户体系相关接口
}
