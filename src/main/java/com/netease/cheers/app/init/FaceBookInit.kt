/*
 * Startup task that sets up the Facebook SDK off the main thread, in every executor type, after
 * task id 5.
 */
package com.netease.cheers.app.init

import com.facebook.FacebookSdk
import com.netease.laike.R
import config.ConfigStore
import app.ext.getStringSafe
import app.init.BaseTask
import app.init.ExecutorType
import app.init.StartupManager

class FaceBookInit : BaseTask() {

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun getDependencies(): List<Int> {
        return listOf(5)
    }

    override fun isOnMainThread(): Boolean {
        return false
    }

    override fun init() {
        // A remote config value takes precedence when ConfigStore has one. Otherwise the bundled
        // string resource is used, and the client token below works the same way.
        val facebookAppId = ConfigStore.get("facebook#appid", getStringSafe(R.string.facebook_app_id_new))
        val facebookToken = ConfigStore.get("facebook#clientToken", getStringSafe(R.string.facebook_client_token_new))
        // The app id and client token are set before sdkInitialize, so initialisation runs with
        // these values and not only the manifest ones.
        FacebookSdk.setApplicationId(facebookAppId)
        FacebookSdk.setClientToken(facebookToken)
        FacebookSdk.sdkInitialize(StartupManager.getApplication())
    }

    override fun getName(): String {
        return "FaceBookInit"
    }
}
