/*
 * Decides from a JSON rule in the main app's custom config whether the feature is on overall
 * (isEnabled) and for a given WebApp and user (isAllowedFor).
 */
package app.webcache3

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.AppContext
import app.ServiceFacade
import app.network.callback.MoshiFactory
import com.netease.appcommon.RegisterReceiverUtils
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.live.webcache.meta.WebApp
import com.netease.cloudmusic.live.webcache.meta.WebAppConfigRule

class UserNoHelper(
    private val userNoProvider: () -> String
) {

    /**
     * Written on the broadcast receiver's thread and read elsewhere. The stored rule is read at
     * creation and again on each config-change broadcast.
     */
    @Volatile
    var rule = readRule()

    /**
     * The receiver is registered on the application context, so it is tied to the application, not
     * to any single screen.
     */
    init {
        val appContext = AppContext.getApplication().applicationContext
        RegisterReceiverUtils.registerReceiver(
            appContext,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    rule = readRule()
                }
            },
            IntentFilter("com.netease.cloudmusic.action.CUSTOM_CONFIG_CHANGE")
        )
    }

    /**
     * A missing service, missing config, unparsable JSON or any exception gives a default
     * WebAppConfigRule, so rule is never null.
     */
    private fun readRule(): WebAppConfigRule {
        return runCatching {
            val config = ServiceFacade.getService(ICustomConfig::class.java)
            val json = config?.getMainAppCustomConfig("", "warp#warpConfigRule") ?: ""
            MoshiFactory.getMoshi().adapter(WebAppConfigRule::class.java).fromJson(json)
        }.getOrNull() ?: WebAppConfigRule()
    }

    /**
     * Versions above 1 turn the feature off: version 2 returns false whatever enable says. Version
     * 1 or no version defers to enable, which defaults to true.
     */
    fun isEnabled(): Boolean {
        if (rule.version != null && 1 < rule.version!!) return false
        return rule.enable ?: true
    }

    /**
     * Only the first rule whose language_name equals the app id applies; for example, id js_shop
     * matches language js and name shop. The user number must then match enableUserNos in full,
     * and apps without a rule are allowed.
     */
    fun isAllowedFor(webApp: WebApp): Boolean {
        val wapRule = rule.rules?.firstOrNull { "${it.language}_${it.name}" == webApp.id }
        if (wapRule != null) {
            val userNo = userNoProvider()
            return Regex(wapRule.enableUserNos ?: "").matches(userNo)
        }
        return true
    }
}
