/*
 * Push listener that acts only when a notification is dismissed, queuing one RedirectUrl per
 * target link; the other callbacks do nothing beyond the base registration handling. The links
 * come from the push's resUrls list when it is non-empty. Otherwise they come from its single
 * resUrl, and failing that, from the local home router link.
 */
package com.netease.appcommon.push

import android.content.Context
import android.text.TextUtils
import app.log2.DebugLog
import com.netease.appservice.router.RedirectUrl
import com.netease.appservice.router.RedirectUrlQueue
import com.netease.appservice.router.RouterLinks
import com.netease.cloudmusic.push.PushMeta
import push.PushListener

class MemePushListener(private val context: Context) : PushListener {
    override fun onRegistered(success: Boolean, token: String?, force: Boolean) {
        super.onRegistered(success, token, force)
    }

    override fun onDisconnected() {
    }

    override fun onArrived(meta: PushMeta) {
    }

    override fun onClicked(meta: PushMeta) {
    }

    override fun onDismissed(meta: PushMeta) {
        // A non-empty list wins outright, and resUrl is then ignored.
        val resUrls = meta.resUrls
        if (resUrls != null && resUrls.isNotEmpty()) {
            jumpToUrls(resUrls.toList())
            return
        }
        collectMetaUrl(meta)
    }

    private fun collectMetaUrl(meta: PushMeta) {
        val urls = arrayListOf<String>()
        if (!TextUtils.isEmpty(meta.resUrl)) {
            urls.add(meta.resUrl)
        } else {
            // Used when resUrl is empty, so a dismissed push still yields exactly one redirect, to
            // the home route.
            val routerLPath = listOf("local/home")
            val meUri = RouterLinks.getUri(routerLPath)
            urls.add(meUri.toString())
        }
        jumpToUrls(urls)
    }

    private fun jumpToUrls(urls: List<String>) {
        urls.forEach {
            DebugLog.logDebug("MemePushListener","jump to RedirectUrl")
            val redirectUrl = RedirectUrl(it, 3)
            RedirectUrlQueue.add(redirectUrl)
        }
    }
}
