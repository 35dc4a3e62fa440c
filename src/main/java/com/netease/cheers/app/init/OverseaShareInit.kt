package com.netease.cheers.app.init

import com.netease.cloudmusic.live.overseas.IOverseaShareService
import com.netease.cloudmusic.share.framework.IShareService
import com.netease.cloudmusic.share.framework.ShareConfig
import com.netease.cloudmusic.share.framework.ShareSdkImpl
import app.ServiceLocator
import app.init.BaseTask
import app.init.ExecutorType
import app.init.StartupManager
import login.AppLoginConfig

/**
 * Depends on task 5. The overseas share service is registered as a lazy wrapper, set up on
 * first call; the domestic one (IShareService) with its config.
 */
class OverseaShareInit : BaseTask() {
    override fun getDependencies(): List<Int> {
        return listOf(5)
    }
    override fun isAsync(): Boolean {
        return true
    }
    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }
    override fun getName(): String {
        return "OverseaShareInit"
    }

    override fun init() {
        ServiceLocator.registerService(IOverseaShareService::class.java, OverseaShareWrapper())
        // The share service WeChat's callback page (WXEntryActivity) and share handler read the
        // WeChat app id from: the login config's.
        ServiceLocator.registerService(IShareService::class.java, ShareSdkImpl.getInstance().apply {
            initConfig(StartupManager.getApplication(), ShareConfig.ShareConfigBuilder().put("WEIXIN_APP_ID_RELEASE_KEY", AppLoginConfig().WEIXIN_APP_ID).build())
        })
    }
}
