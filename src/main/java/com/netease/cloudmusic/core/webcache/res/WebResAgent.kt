/*
 * Once init has run, a singleton owns one web resource cache plus a loader and an interceptor
 * built on that same cache, and passes each public call to one of them. Before init, every public
 * member except intercept returns null or an empty set, or does nothing. Deleting a mini-program's
 * resources goes out as a broadcast limited to this app's package. Only a process initialized with
 * isMain receives it, then clears the cache on a background thread.
 */
package com.netease.cloudmusic.core.webcache.res

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.webkit.WebResourceResponse

import app.ThreadUtils

import com.netease.appcommon.RegisterReceiverUtils
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.core.webcache.vo.WebResInfo

import webcache3.ResourceLoadListener
import webcache3.ResourceLoader
import webcache3.WebResConfig

import webresource.FastWebConfig
import webresource.WebResourceInterceptor

import app.work.FastPreloadScheduler
import app.work.WebResLoader

import web.cache.WebResCache

object WebResAgent : ResourceLoader, INoProguard {
    const val TAG = "WebResAgent"
    private var cache: WebResCache? = null
    private var loader: WebResLoader? = null
    private var context: Context? = null
    private var interceptor: WebResourceInterceptor? = null

    private const val ACTION_DEL_MP_RES = "com.netease.cloudmuisc.core.webcache.DEL_MP_RES"
    private const val EXTRA_APP_ID = "app_id"

    fun init(context: Context, config: WebResConfig, isMain: Boolean) {
        init(context, config, isMain,false)
    }

    fun init(context: Context, config: WebResConfig, isMain: Boolean,isFastWeb: Boolean) {
        this.context = context
        // Each init call replaces the cache, loader and interceptor, so anything loaded earlier is
        // reached through fresh instances.
        cache = WebResCache(context, config.basePath)
        // isFastWeb swaps in FastPreloadScheduler, held in the same WebResLoader field, so later
        // load and preload calls reach it.
        loader = if(isFastWeb){
            FastPreloadScheduler(context, config.platform, cache!!, isMain)
        }else{
            WebResLoader(context, config.platform, cache!!, isMain)
        }
        interceptor = WebResourceInterceptor(cache!!)
        // Only the main process registers a receiver; calling init again with isMain registers
        // another one.
        if (isMain) {
            val receiver = DelMpResReceiver()
            RegisterReceiverUtils.registerReceiver(context, receiver, IntentFilter(ACTION_DEL_MP_RES))
        }
    }

    /*****************************公共接口方法**********************************/
    fun delMpRes(appId: String?) {
        val intent = Intent(ACTION_DEL_MP_RES)
        intent.putExtra(EXTRA_APP_ID, appId)
        // The package restriction keeps delivery inside this app; with no context nothing is sent.
        intent.setPackage(context?.packageName)
        context?.sendBroadcast(intent)
    }

    fun getAllResId(): Set<Any> {
        // Null ids from the cache are dropped before building the set.
        return cache?.getAllResIds()?.filterNotNull()?.toSet() ?: setOf()
    }

    fun getMpRes(appId: String?, url: String?): WebResourceResponse? = interceptor?.interceptBundle(appId, url)

    fun getRes(url: String?): WebResourceResponse? = interceptor?.interceptUrl(url)

    fun getResInfoById(resId: String) = cache?.getResInfo(resId)

    fun setMpAppId(appId: String?) {
        loader?.setAppId(appId)
    }

    fun loadMpRes(resInfo: WebResInfo?, listener: ResourceLoadListener) {
        loader?.load(resInfo, listener)
    }

    override fun loadRes(resId: String, version: String?, listener: ResourceLoadListener) {
        loader?.loadResource(resId, version, listener)
    }

    override fun preload() {
        loader?.startPreload()
    }

    /*****************************内容方法**********************************/

    private class DelMpResTask(val intent: Intent) : Runnable {
        override fun run() {
            // A broadcast without an app_id extra clears nothing.
            val appId = intent.getStringExtra(EXTRA_APP_ID) ?: return
            cache?.clearApp(appId)
        }
    }

    private fun delMpRes(intent: Intent) {
        ThreadUtils.execute(DelMpResTask(intent))
    }

    private class DelMpResReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            delMpRes(intent)
        }
    }

    /**
     * This reads FastWebConfig directly, so it works even before init.
     */
    fun intercept(): Boolean = FastWebConfig.shouldIntercept()
}
