/*
 * A React Native module whose cache lives in a map supplied by initMap. Until initMap is called,
 * every cache call does nothing and returns null. getBundleVersion reads the entry under the
 * reserved version key.
 */
package com.netease.cloudmusic.module.reactnative.commonmodules

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.module.annotations.ReactModule

@ReactModule(name = CommonCacheModule.MODULE_NAME)
class CommonCacheModule(private val reactContext: ReactApplicationContext?) : ReactContextBaseJavaModule(reactContext!!) {
    private var cacheMap: HashMap<String, Any>? = null


    companion object {
        const val MODULE_NAME = "NERCTNativeCacheModule"
        const val CURRENT_MODULE_VERSION = "__current_module_version__"
    }

    override fun getName(): String {
        return MODULE_NAME

    }
    /**
     * Keeps a reference to the caller's map, so later writes by either side are seen by both.
     */
    fun initMap(map: HashMap<String, Any>) {
        cacheMap = map
    }

    fun setCache(key: String, value: Any) {
        cacheMap?.put(key, value)
    }

    fun removeCache(key: String): Any? {
        return cacheMap?.remove(key)
    }

    fun getCache(key: String): Any? {
        return cacheMap?.get(key)
    }

    fun getBundleVersion(): String? {
        // Returns null when the entry is missing and also when it is not a String.
        return getCache(CURRENT_MODULE_VERSION) as? String
    }



}
