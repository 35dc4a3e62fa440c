/*
 * Decides whether a web app may be used and whether a config may be applied, by combining the
 * app's own enable conditions, a lazily built UserNoHelper and an optional custom controller.
 */
package app.webcache3

import app.filter.WebAppUtils
import app.filter.checkEnableConditions
import com.netease.cloudmusic.live.webcache.meta.CustomController
import com.netease.cloudmusic.live.webcache.meta.WebApp
import com.netease.cloudmusic.live.webcache.meta.WebAppConfig

/**
 * Access checker for web apps.
 */
class WebAppAccessChecker(
    private val userNoProvider: () -> String,
    private val customController: CustomController?
) {
    private val helper by lazy {
        UserNoHelper(userNoProvider)
    }

    /**
     * All checks must pass, in order; the custom controller is consulted only after the first two
     * pass, and its absence allows access.
     */
    fun canAccess(webApp: WebApp): Boolean {
        if (webApp.checkEnableConditions(userNoProvider())
            && helper.isAllowedFor(webApp)
        ) {
            if (customController == null) return true
            return customController.isEnabled(webApp)
        }
        return false
    }

    /**
     * A null config, an unsupported config version or a disabled helper each reject the config.
     */
    fun isConfigValid(config: WebAppConfig?): Boolean {
        if (config == null || !WebAppUtils.isConfigVersionSupported(config) || !helper.isEnabled()) {
            return false
        }
        return true
    }
}
