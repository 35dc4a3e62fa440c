/*
 * Delays setting up the overseas share service until the first call to any of its interface
 * methods. Every override first runs lazyInit and then forwards to the inner service, which is
 * fetched from ServiceLocator after OverseaShareHolder.register(). When there is no inner service,
 * forwarding does nothing and returns null or an empty config. lazyInit also wires share
 * callbacks: a loading dialog is shown on start over the activity ActivityProvider reports as
 * active, and it is dismissed and cleared on success or failure.
 */
package com.netease.cheers.app.init

import android.app.Activity
import android.content.Context
import com.netease.cloudmusic.live.overseas.IOverseaShareService
import com.netease.cloudmusic.share.framework.PlatformInfo
import com.netease.cloudmusic.share.framework.PlatformShare
import com.netease.cloudmusic.share.framework.ShareConfig
import com.netease.cloudmusic.share.framework.ShareContent2
import app.bind.ImageLoadingDialog
import app.pelvidex.core.ActivityProvider
import app.ServiceLocator
import share.ShareChannelFactory
import share.ShareListener
import share.ShareWindowBase
import share2.OverseaShareHolder
import share2.ShareCallbacks
import app.init.StartupManager
import app.storage.CacheManager

class OverseaShareWrapper : IOverseaShareService {
    /**
     * Set only at the end of lazyInit, so an exception partway through leaves it false and the
     * next call runs the setup again.
     */
    private var init = false
    private var inner: IOverseaShareService? = null
    private var loadingDialog: ImageLoadingDialog? = null

    // Sets up the real share service on first use
    private fun lazyInit() {
        if (init) {
            return
        }
        OverseaShareHolder.register()
        inner = ServiceLocator.getService(IOverseaShareService::class.java)
        // The Image and Video entries point the share flow at cache directories resolved by
        // CacheManager.
        val shareCallback = ShareCallbacks(
            ShareConfig.ShareConfigBuilder()
                .put("Image", CacheManager.getDirPath("Image"))
                .put("Video", CacheManager.getDirPath("Video")),
        )
        shareCallback.onStart = {
            showDialogIfNeed()
        }
        shareCallback.onSuccess = {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
        shareCallback.onFailure = {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
        inner?.initConfig(StartupManager.getApplication(), shareCallback)
        init = true
    }

    private fun showDialogIfNeed() {
        // A dialog is created only when an active activity exists; with none active, loadingDialog
        // stays null and nothing is shown.
        if (loadingDialog == null) {
            ServiceLocator.getService(ActivityProvider::class.java)
                .nowActiveActivity?.apply {
                    loadingDialog = ImageLoadingDialog(this)
                }
        }
        // Comparing with true also covers a null dialog. show is skipped when the dialog is
        // already visible, so repeated onStart calls do not show it twice.
        if (loadingDialog?.isShowing != true) {
            loadingDialog?.show()
        }
    }

    override fun getConfig(key: String): String {
        lazyInit()
        // Returns an empty string when the inner service is missing or returns null.
        return inner?.getConfig(key) ?: ""
    }

    override fun getItemFactory(): ShareChannelFactory? {
        lazyInit()
        return inner?.getItemFactory()
    }

    override fun getPlatformInfo(platform: String): PlatformInfo? {
        lazyInit()
        return inner?.getPlatformInfo(platform)
    }

    override fun getShareListener(): ShareListener? {
        lazyInit()
        return inner?.getShareListener()
    }

    override fun getShareWindow(activity: Activity?, listener: ShareListener?): ShareWindowBase? {
        lazyInit()
        return inner?.getShareWindow(activity, listener)
    }

    /**
     * lazyInit has already passed its own callback config to the inner service, so this hands the
     * caller's config over as a second initConfig call.
     */
    override fun initConfig(context: Context?, config: ShareConfig) {
        lazyInit()
        inner?.initConfig(context, config)
    }

    override fun registerPlatform(name: String, platformInfo: PlatformShare?) {
        lazyInit()
        inner?.registerPlatform(name, platformInfo)
    }

    override fun setShareListener(listener: ShareListener?) {
        lazyInit()
        inner?.setShareListener(listener)
    }

    override fun share(activity: Activity, platformName: String, content: ShareContent2) {
        lazyInit()
        inner?.share(activity, platformName, content)
    }
}
