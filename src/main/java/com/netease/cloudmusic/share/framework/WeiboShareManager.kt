/*
 * Holds one shared Weibo API client built from the app key, redirect URL and permission read from
 * a ShareConfig. setConfig stores the config and always builds and registers a new client, while
 * getWbApi builds one only when none exists. Calling setConfig first matters, since a client built
 * before any config gets null for all three settings.
 */
package com.netease.cloudmusic.share.framework

import app.AppContext
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.openapi.IWBAPI
import com.sina.weibo.sdk.openapi.WBAPIFactory

object WeiboShareManager {

    private var wbApi: IWBAPI? = null
    private var config: ShareConfig? = null

    fun getWbApi(): IWBAPI {
        if (wbApi == null) {
            val context = AppContext.getInstance().applicationContext
            val authInfo = AuthInfo(context,
                    config?.getValue("SINA_APP_KEY"),
                    config?.getValue("SINA_REDIRECT_URL"),
                    config?.getValue("SINA_PERMISSION"))
            wbApi = WBAPIFactory.createWBAPI(context)
            wbApi?.registerApp(context, authInfo)
        }
        // Throws NullPointerException if the factory left the client null.
        return wbApi ?: throw NullPointerException()
    }

    fun setConfig(config: ShareConfig) {
        this.config = config
        val context = AppContext.getInstance().applicationContext
        val authInfo = AuthInfo(context,
                this.config?.getValue("SINA_APP_KEY"),
                this.config?.getValue("SINA_REDIRECT_URL"),
                this.config?.getValue("SINA_PERMISSION"))
        wbApi = WBAPIFactory.createWBAPI(context)
        wbApi?.registerApp(context, authInfo)
    }
}
