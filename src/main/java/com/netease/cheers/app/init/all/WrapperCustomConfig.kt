/*
 * Wraps another ICustomConfig and forwards every call to `real` with the same arguments, adding
 * only two behaviours. In a debuggable build, the first call to getCustomSettingConfig or to
 * either getAppCustomConfig overload logs a stack trace, so the log shows which caller first read
 * app config. getCustomSettingConfig is also rerouted to getAppCustomConfig with a fixed app key.
 * The three logging methods share the `first` flag, and no other method reads or clears it.
 */
package com.netease.cheers.app.init.all

import android.util.Log
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import urlfilter.UrlFilter
import app.util4.AppUtils
import okhttp3.Interceptor

class WrapperCustomConfig(val real: ICustomConfig) : ICustomConfig {

    @Volatile
    private var first = true

    override fun <T> getCustomConfigByAlias(defaultValue: T, vararg keys: String): T {
        return real.getCustomConfigByAlias(defaultValue, *keys)
    }

    override fun <T> getMainAppCustomConfig(defaultValue: T, vararg keys: String): T {
        return real.getMainAppCustomConfig(defaultValue, *keys)
    }

    @Deprecated("请使用 getAppCustomConfig")
    override fun <T> getCustomSettingConfig(defaultValue: T, vararg keys: String): T {
        // The Throwable is never thrown; it is built only so Log.d prints the current call stack.
        if (AppUtils.isDebuggable() && first) {
            Log.d("Initializer", "getConfig", Throwable())
            first = false
        }
        // The default value and keys pass through unchanged; only the app key is fixed, so this
        // returns what getAppCustomConfig returns for that key.
        return real.getAppCustomConfig("YOUR_APP_KEY", defaultValue, *keys)
    }

    override fun <T> getAppCustomConfig(appKey: String, defaultValue: T, vararg keys: String): T {
        if (AppUtils.isDebuggable() && first) {
            Log.d("Initializer", "getConfig", Throwable())
            first = false
        }
        return real.getAppCustomConfig(appKey, defaultValue, *keys)
    }

    override fun <T> getMainAppCustomConfig(defaultValue: T, callback: T.() -> Unit, vararg keys: String) {
        real.getMainAppCustomConfig(defaultValue, callback, *keys)
    }

    /**
     * The callback overload applies the same one-time trace before forwarding.
     */
    override fun <T> getAppCustomConfig(appKey: String, defaultValue: T, callback: T.() -> Unit, vararg keys: String) {
        if (AppUtils.isDebuggable() && first) {
            Log.d("Initializer", "getConfig", Throwable())
            first = false
        }
        real.getAppCustomConfig(appKey, defaultValue, callback, *keys)
    }

    override fun init(music: Boolean) {
        real.init(music)
    }

    override fun getInterceptor(): Interceptor {
        return real.getInterceptor()
    }

    override fun fetch() {
        real.fetch()
    }

    override fun clearConfig() {
        real.clearConfig()
    }

    override fun addListener(listener: () -> Unit) {
        real.addListener(listener)
    }

    override fun addBucketInterceptor(bucketInterceptor: UrlFilter) {
        real.addBucketInterceptor(bucketInterceptor)
    }

    override fun removeBucketInterceptor(bucketInterceptor: UrlFilter) {
        real.removeBucketInterceptor(bucketInterceptor)
    }

    override fun getConfigBucket(appKey: String): Long {
        return real.getConfigBucket(appKey)
    }

}
