/*
 * Declares the contract for a custom-configuration service. It covers initialising, fetching and
 * clearing configuration, supplying an OkHttp interceptor, and reading typed values for the main
 * app or a given app key. Each lookup either returns its value or hands it to a callback. Only the
 * two version getters and onColdFinish have default bodies.
 */
package com.netease.cloudmusic.core.icustomconfig

import com.netease.cloudmusic.INoProguard
import urlfilter.UrlFilter
import okhttp3.Interceptor

/**
 * 自定义配置接口
 */
interface ICustomConfig : INoProguard {
    /**
     * 初始化
     */
    fun init(music: Boolean)

    /**
     * 更新配置
     */
    fun fetch()

    /**
     * 清除配置
     */
    fun clearConfig()

    /**
     * 获取对应的网络请求拦截器
     */
    fun getInterceptor(): Interceptor

    /**
     * Callback form of the main-app lookup: the result comes through callback instead of a return
     * value.
     */
    fun <T> getMainAppCustomConfig(
        defaultValue: T,
        callback: (result: T) -> Unit,
        vararg keys: String
    )

    fun <T> getMainAppCustomConfig(defaultValue: T, vararg keys: String): T

    fun <T> getAppCustomConfig(
        appKey: String,
        defaultValue: T,
        callback: (result: T) -> Unit,
        vararg keys: String
    )

    fun <T> getAppCustomConfig(appKey: String, defaultValue: T, vararg keys: String): T

    /**
     * Kept for existing callers; new code should call getAppCustomConfig.
     */
    @Deprecated("请使用 getAppCustomConfig")
    fun <T> getCustomSettingConfig(defaultValue: T ,vararg keys: String): T

    /**
     * Unless overridden, returns -1 for any app key, null included, so callers must treat -1 as no
     * known version.
     */
    fun getAppConfigVersion(appKey: String?): Int {
        return -1
    }

    fun getMainAppConfigVersion(): Int {
        return -1
    }

    fun getConfigBucket(appKey: String): Long

    fun <T> getCustomConfigByAlias(defaultValue: T, vararg keys: String): T

    fun addListener(listener: () -> Unit)

    fun addBucketInterceptor(bucketInterceptor: UrlFilter)

    fun removeBucketInterceptor(bucketInterceptor: UrlFilter)

    /**
     * 冷启动结束通知方法
     */
    fun onColdFinish() {
    }
}
