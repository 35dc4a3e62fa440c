/*
 * Base for per-provider sign-in settings. It holds a mutable key, secret and scope, and each
 * subclass names its channel and supplies the helper that performs the authorization.
 */
package com.netease.live.login.own.core.config

import auth.BaseAuthHelper
import com.netease.cloudmusic.INoProguard
import com.netease.live.login.meta.AuthChannel

abstract class AuthConfig(
    var appKey: String? = null,
    var appSecret: String? = null,
    var scope: String? = null
) : INoProguard {

    companion object {
        /**
         * The Facebook and Google configs use this scope when none is given.
         */
        const val DEFAULT_SCOPE: String = "get_simple_userinfo"
    }

    abstract val authorizer: BaseAuthHelper<*, out AuthConfig>

    abstract val authChannel: AuthChannel
}
