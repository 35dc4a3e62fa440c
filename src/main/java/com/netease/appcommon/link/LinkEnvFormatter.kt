/*
 * An environment formatter that ignores its input and always returns the configured app domain.
 */
package com.netease.appcommon.link

import app.domain.DomainConfig
import app.request.EnvFormatter

class LinkEnvFormatter : EnvFormatter {

    override fun format(formatEnv: String): String {
        return DomainConfig.getInstance().appDomain
    }

}
