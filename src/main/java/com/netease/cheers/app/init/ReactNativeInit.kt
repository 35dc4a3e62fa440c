/*
 * Initialises React Native only when AppRuntime reports it enabled, and it depends on the task
 * listed as 5. Monitoring is on for debuggable builds or when a configured regex matches the
 * user's number. Update tasks follow a custom boolean config that defaults to true. The package
 * factory supplies BundleReactPackage and MoyiReactPackage.
 */
package com.netease.cheers.app.init

import android.text.TextUtils
import bundle.BundleReactPackage
import app.bundle.MoyiReactPackage
import com.facebook.react.ReactPackage
import com.netease.cheers.message.CustomConfigs
import com.netease.cloudmusic.reactnative.RNInitConfig
import com.netease.cloudmusic.reactnative.ReactNativeInitManager
import app.login4.LoginManager
import services.AppRuntime
import app.init.BaseTask
import app.util4.AppUtils
import java.util.regex.Pattern

class ReactNativeInit : BaseTask() {
    override fun getDependencies(): List<Int> {
        return listOf(5)
    }
    override fun isAsync(): Boolean {
        return true
    }

    override fun init() {
        if (AppRuntime.getInstance().isEnabled()) {
            val builder = RNInitConfig.Builder()
                .setEnableRnMonitoring(
                    AppUtils.isDebuggable() || matchesUserNoConfig("global#enableRnApm", "userNo"),
                ).setEnableUpdateTasks(CustomConfigs.getMoyiCustomConfig(true, "global#enableRnGray"))
            ReactNativeInitManager.init3(
                builder.build(),
                { ArrayList(listOf<ReactPackage>(BundleReactPackage(), MoyiReactPackage())) },
                false,
            )
        }
    }

    // True when the configured regex matches the current user's number
    fun matchesUserNoConfig(vararg keys: String): Boolean =
        try {
            // Read as a String with an empty default, so an absent key takes the isEmpty branch
            // and yields false.
            val regex = CustomConfigs.getMoyiCustomConfig<String>("", *keys)
            if (TextUtils.isEmpty(regex)) {
                false
            } else {
                // A missing profile or number gives 0 and so false. A non-numeric number throws
                // NumberFormatException, which the catch below turns into false.
                val uid = LoginManager.getProfile()?.userNo?.toLong() ?: 0L
                if (uid <= 0) {
                    false
                } else {
                    // matches() needs the whole number to fit the pattern: userNo "1024" matches
                    // "10.*", but "12" does not match "2".
                    Pattern.compile(regex).matcher(uid.toString()).matches()
                }
            }
        } catch (e: Exception) {
            false
        }
}
