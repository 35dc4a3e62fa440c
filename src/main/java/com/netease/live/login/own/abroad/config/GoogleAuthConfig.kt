/*
 * Google sign-in settings that add a service id to the shared key, secret and scope. Every read of
 * authorizer creates a fresh GoogleAuthHandler holding this config, and authChannel reports
 * GOOGLE.
 */
package com.netease.live.login.own.abroad.config

import auth.BaseAuthHelper
import com.netease.live.login.meta.AuthChannel
import com.netease.live.login.own.core.config.AuthConfig
import loginauth.GoogleAuthHandler

class GoogleAuthConfig(
    serviceId: String, appKey: String?,
    appSecret: String?, scope: String?
) :
    AuthConfig(appKey, appSecret, scope) {

    var mServiceId: String = serviceId

    constructor(serviceId: String, appKey: String?, appSecret: String?) :
        this(serviceId, appKey, appSecret, DEFAULT_SCOPE)

    /**
     * The shortest form passes empty key and secret and ends up with DEFAULT_SCOPE.
     */
    constructor(serviceId: String) : this(serviceId, "", "")

    override val authorizer: BaseAuthHelper<*, out AuthConfig>
        get() = GoogleAuthHandler(this)

    override val authChannel: AuthChannel
        get() = AuthChannel.GOOGLE
}
