package support

import android.content.Context

/*
 * Callback and hook types of the login SDK contract (ILiveLogin, ILiveHomeLogin,
 * ILiveAbroadLogin). The SDK implementations report to these; the app only passes them through.
 */

/**
 * Receives the outcome of a login the SDK runs itself (one-pass, SMS, anonymous, WeChat, Weibo,
 * QQ, NetEase).
 */
interface AntiFraudLog

/**
 * Receives the outcome of binding a phone to the logged-in account (one-pass or SMS).
 */
interface ABTestNames

/**
 * [ABTestNames] under the name LiveLoginWrapper gives it.
 */
typealias BindCallback = ABTestNames

/**
 * Receives the outcome of an SMS code request.
 */
interface AppUtils<T>

/**
 * Sets up one SDK the login module depends on: [getInitParam] builds its parameter, then [init]
 * starts it with that parameter.
 */
interface AppSettingEventHandler<T> {

    fun getInitParam(): T

    fun init(context: Context, param: T)
}

/**
 * The log the login SDK writes its steps to, registered through ILiveLogin.registerLog.
 */
interface ContactRemovedEvent

/**
 * Builds the entries of the account bind list (ILiveAbroadLogin.accountBindList).
 */
interface DiagnoseConfig

/**
 * The login SDK's monitor, if it has one (ILiveAbroadLogin.logMonitor).
 */
interface JsiModulesHolder
