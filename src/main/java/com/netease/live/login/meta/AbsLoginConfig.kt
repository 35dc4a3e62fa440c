/*
 * Base class for login configuration, holding an account-system flag, URS settings, a token cache
 * configuration and third-party app identifiers. Subclasses can change only the open members; the
 * private fields cannot be reached from outside this class.
 */
package com.netease.live.login.meta

/**
 * It has no abstract members, so a subclass only needs to extend it and override the values it
 * uses.
 */
abstract class AbsLoginConfig() {

    // 是否是音乐账号体系
    internal var isMusicAccountSystem: Boolean = false

    // 是否在注册时进行初始化
    val initWhenRegister: Boolean = true

    // URS相关
    private val URS_PRODUCT: String = ""
    private val URS_BIZID: String = ""
    private val URS_SERVER_PUBKEY: String = ""
    private val URS_CLIENT_PRIKEY: String = ""

    // URS token 缓存配置
    internal var ursTokenConfiguration = UrsTokenCacheConfiguration()

    // 以下为登录／授权相关配置
    open val QQ_APP_ID: String = ""
    open val QQ_APP_SECRET: String = ""
    /**
     * The only open var, so subclasses can override it and callers can also reassign it at
     * runtime.
     */
    open var GOOGLE_SERVICE_ID: String = ""
    open val WEIXIN_APP_ID: String = ""
    open val WEIXIN_APP_SECRET: String = ""
    open val WEIXIN_APP_SECRET_ENCODE: String = ""
    /**
     * From here down the fields are private and not open, so subclasses cannot read or override
     * them.
     */
    private val WEIXIN_AUTH_URL: String = ""
    private val SINA_WEIBO_APP_ID: String = ""
    private val SINA_WEIBO_APP_SECRET: String = ""
    private val SINA_WEIBO_PERMISSION: String = ""
    private val SINA_WEIBO_REDIRECT_URL: String = ""
    private val NETEASE_CLOUDMUSIC_APP_ID: String = ""
    private val NETEASE_CLOUDMUSIC_APP_SECRET: String = ""

    // 移动一键登录
    private val ONE_PASS_BUSINESS_ID: String = ""

    // 一键登录获取“数字掩码”的超时时间，默认为8
    private val ONE_PASS_GET_PHONE_NUMBER_TIMEOUT = "8"

}
