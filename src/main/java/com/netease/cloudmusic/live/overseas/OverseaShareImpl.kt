/*
 * Implements the oversea share service mostly by delegating to ShareManager for config, platform
 * registration and platform lookup. A share request does not run here. Instead it launches
 * OverseaShareActivity with the platform and content as extras, and that activity broadcasts the
 * outcome. Config lookup, item factory and share listener are fixed stubs.
 */
package com.netease.cloudmusic.live.overseas

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.netease.cloudmusic.live.overseas.ui.OverseaShareWindow
import com.netease.cloudmusic.share.framework.PlatformInfo
import com.netease.cloudmusic.share.framework.PlatformShare
import com.netease.cloudmusic.share.framework.ShareConfig
import com.netease.cloudmusic.share.framework.ShareContent2
import share.ShareChannelFactory
import share.ShareListener
import share.ShareWindowBase
import share2.ShareManager

internal class OverseaShareImpl : IOverseaShareService {
    private var shareListener: ShareListener? = null
    override fun getConfig(key: String?): String {
        return ""
    }

    override fun getItemFactory(): ShareChannelFactory? {
        return null
    }

    override fun getPlatformInfo(platform: String?): PlatformInfo? {
        return ShareManager.getPlatform(platform)
    }

    override fun getShareListener(): ShareListener? {
        return null
    }

    /**
     * Each call builds a new OverseaShareWindow and shows it right away. The listener is attached
     * before show() is called.
     */
    override fun getShareWindow(activity: Activity?, listener: ShareListener?): ShareWindowBase? {
        return OverseaShareWindow().apply {
            setShareListener(listener)
            show(activity)
        }
    }

    override fun initConfig(context: Context?, config: ShareConfig) {
        ShareManager.setConfig(context,config)
    }

    override fun registerPlatform(name: String?, platformInfo: PlatformShare?) {
        ShareManager.registerPlatform(name,platformInfo)
    }

    override fun setShareListener(listener: ShareListener?) {

    }

    override fun share(activity: Activity?, plat: String?, content: ShareContent2?) {
        // If the activity is null, no share is started and nothing is reported.
        activity?.let {
            val intent = Intent(it, OverseaShareActivity::class.java)
            intent.putExtra("EXTRA_STRING_TARGET_PLATFORM", plat)
            intent.putExtra("EXTRA_SERIALIZABLE_SHARE_CONTENT", content)
            it.startActivity(intent)
        }
    }
}
