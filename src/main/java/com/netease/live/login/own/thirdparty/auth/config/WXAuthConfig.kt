/*
 * Login settings for WeChat, with scope defaulting to snsapi_userinfo and channel WECHAT.
 */
package com.netease.live.login.own.thirdparty.auth.config

import auth.BaseAuthHelper
import com.netease.live.login.meta.AuthChannel
import com.netease.live.login.own.core.config.AuthConfig
import com.netease.live.login.own.meta.OwnWeChatEventHandler
import app.login.thirdparty2.WechatAuthProvider

class WXAuthConfig(
    appKey: String, appSecret: String, scope: String = DEFAULT_SCOPE
) : AuthConfig(appKey, appSecret, scope) {
    companion object {
        const val DEFAULT_SCOPE = "snsapi_userinfo"
    }

    override val authChannel: AuthChannel
        get() = AuthChannel.WECHAT

    /**
     * Each read builds a new WechatAuthProvider around this config, so state held by one provider
     * is not seen by the next.
     */
    override val authorizer: BaseAuthHelper<*, out AuthConfig>
        get() = WechatAuthProvider(this)

    /**
     * Created on first access, then reused for as long as this config lives.
     */
    val weChatEventHandler: OwnWeChatEventHandler by lazy {
        OwnWeChatEventHandler()
    }
}
