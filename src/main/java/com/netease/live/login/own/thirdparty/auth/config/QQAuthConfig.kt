/*
 * Login settings for QQ. The keys and scope pass to AuthConfig, with scope defaulting to
 * get_simple_userinfo. The channel is QQ, and each read of authorizer builds a new QqAuthProvider
 * around this config.
 */
package com.netease.live.login.own.thirdparty.auth.config

import auth.BaseAuthHelper
import com.netease.live.login.meta.AuthChannel
import com.netease.live.login.own.core.config.AuthConfig
import app.login.thirdparty2.QqAuthProvider

class QQAuthConfig(
    appKey: String, appSecret: String, scope: String = "get_simple_userinfo"
) : AuthConfig(appKey, appSecret, scope) {
    override val authChannel: AuthChannel
        get() = AuthChannel.QQ

    override val authorizer: BaseAuthHelper<*, out AuthConfig>
        get() = QqAuthProvider(this)
}
