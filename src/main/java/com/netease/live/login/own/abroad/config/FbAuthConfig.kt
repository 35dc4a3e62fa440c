/*
 * Facebook sign-in settings: every read of authorizer builds a new FacebookAuthHandler bound to
 * this config, and authChannel always reports FB.
 */
package com.netease.live.login.own.abroad.config

import auth.BaseAuthHelper
import com.netease.live.login.meta.AuthChannel
import com.netease.live.login.own.core.config.AuthConfig
import loginauth.FacebookAuthHandler

class FbAuthConfig : AuthConfig {

    /**
     * The no-argument form passes empty key and secret and falls through to DEFAULT_SCOPE.
     */
    constructor() : this("", "")

    constructor(appKey: String?, appSecret: String?) : super(appKey, appSecret, DEFAULT_SCOPE)

    constructor(appKey: String?, appSecret: String?, scope: String?) : super(appKey, appSecret, scope)

    override val authorizer: BaseAuthHelper<*, out AuthConfig>
        get() = FacebookAuthHandler(this)

    override val authChannel: AuthChannel
        get() = AuthChannel.FB
}
