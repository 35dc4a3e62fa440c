/*
 * Sets up the anti-cheat service and gives access to its tokens and interceptors through
 * TokenService. initConfig passes two CheatModel entries, types 0 and 2. init starts the service
 * and registers a receiver so that each config-change broadcast calls refreshConfig. The two
 * entries use callbacks that read the same protected-path list from ConfigStore but check
 * different enable keys. Every TokenService lookup tolerates a missing service by falling back to
 * "", an empty list or no action.
 */
package com.netease.cheers.cheat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.AppContext
import app.ServiceFacade
import anticheat.AntiCheatCallback
import anticheat.AntiCheatService
import anticheat.CheatModel
import anticheat.TokenService
import com.alibaba.fastjson.JSONArray
import com.netease.appcommon.RegisterReceiverUtils
import okhttp3.Interceptor
import config.ConfigStore

object AntiCheatConfig {
    private val tokenCache = AntiTokenCache()
    private val configChangeReceiver: BroadcastReceiver = ConfigChangeReceiver()

    @JvmStatic
    @JvmOverloads
    fun fetchToken(supplier: Int = 2): String {
        val tokenService = ServiceFacade.getService(TokenService::class.java)
        val token = tokenService?.getAvailableToken(supplier)

        return token ?: ""
    }

    /**
     * Any failure, whether the value is missing, malformed or not a string list, turns into an
     * empty list. The callbacks treat an empty list as a signal to use defaultPathList.
     */
    private fun getStoredPathList(key: String): List<String> {
        return try {
            val storedPathList = ConfigStore.get(key, JSONArray())
            storedPathList.toJavaList(String::class.java)
        } catch (t: Throwable) {
            emptyList()
        }
    }

    /**
     * 获取反作弊拦截器
     */
    fun getInterceptors(): List<Interceptor> {
        val tokenService = ServiceFacade.getService(TokenService::class.java)
        // With no TokenService registered, this returns an empty list, so no interceptor is added.
        return tokenService?.getInterceptor() ?: emptyList()
    }

    /**
     * 配置两个反作弊实例（类型 0 与类型 2）
     */
    fun initConfig(context: Context) {
        // The two maps share spFile, collectApk and initDInfo. Only the first sets
        // enableInterceptor false, and only the second sets keyName "X-anticheatToken" and
        // maxLength 1000.
        val yidunConfig = mutableMapOf<String, Any>(
            "productName" to "YOUR_YIDUN_PRODUCT_ID",
            "businessId" to "YOUR_YIDUN_BUSINESS_ID",
            "spFile" to "moyi_anticheat_file",
            "collectApk" to false,
            "initDInfo" to true,
            "enableInterceptor" to false
        )
        val htYidunConfig = mutableMapOf<String, Any>(
            "productName" to "YOUR_YIDUN_HT_PRODUCT_ID",
            "businessId" to "YOUR_YIDUN_HT_BUSINESS_ID",
            "spFile" to "moyi_anticheat_file",
            "collectApk" to false,
            "initDInfo" to true,
            "keyName" to "X-anticheatToken",
            "maxLength" to 1000
        )
        // antiCheatProvider and htProvider are declared further down, but object properties are
        // all initialised before any method call, so both are non-null here.
        AntiCheatService.config(*arrayOf(
            CheatModel(0, context, yidunConfig, antiCheatProvider, 0, 0),
            CheatModel(2, context, htYidunConfig, htProvider, 0, 0)
        ))
    }

    fun init() {
        AntiCheatService.init()
        // The receiver is registered on the application context, so it stays registered as long as
        // the process runs rather than for one screen.
        RegisterReceiverUtils.registerReceiver(
            AppContext.getApplication().applicationContext,
            configChangeReceiver,
            IntentFilter("com.netease.cloudmusic.action.CUSTOM_CONFIG_CHANGE")
        )
    }

    private fun defaultPathList(): List<String> {
        return listOf(
            "middle/account/cellphone/login",
            "middle/account/sns/login",
            "middle/account/sns/bind-and-login",
            "middle/account/mobile/bind",
            "middle/user/follow"
        )
    }

    fun refreshConfig() {
        // Does nothing when TokenService is not registered.
        ServiceFacade.getService(TokenService::class.java)?.updateConfig()
    }

    private val antiCheatProvider: AntiCheatCallback = object : AntiCheatCallback {
        // For example, if the stored value is missing, unparsable or [], getPaths returns the five
        // default paths; any non-empty stored list replaces them entirely.
        override fun getPaths(): List<String> =
            getStoredPathList("yidun#antiCheatPathList")
                .takeIf { it.isNotEmpty() }
                ?: defaultPathList()

        override fun isEnabled(): Boolean = ConfigStore.get("yidun#enabled", true)
    }

    private val htProvider: AntiCheatCallback = object : AntiCheatCallback {
        override fun getPaths(): List<String> =
            getStoredPathList("yidun#antiCheatPathList")
                .takeIf { it.isNotEmpty() }
                ?: defaultPathList()

        // Same path list as antiCheatProvider; only the enable key differs, and it also defaults
        // to true.
        override fun isEnabled(): Boolean = ConfigStore.get("yidun#htEnabled", true)
    }

    /**
     * Ignores the context and intent; any broadcast matching the filter triggers a refresh.
     */
    private class ConfigChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            refreshConfig()
        }
    }
}
