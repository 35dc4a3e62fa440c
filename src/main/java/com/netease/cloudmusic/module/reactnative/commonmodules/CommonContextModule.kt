/*
 * A React Native module that hands JavaScript a flat string map of app and device facts: host
 * domain, version, build number, platform, system version, OS, package name and screen form
 * factor. It also adds the query parameters of a page URL (the orpheus value). The instance
 * getConstants resolves that URL from per-context caches or fallbacks and passes it to the
 * companion builder. It then overlays any per-context nested-cache entries before returning.
 */
package com.netease.cloudmusic.module.reactnative.commonmodules

import android.net.Uri
import android.text.TextUtils
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.netease.cloudmusic.reactnative.ReactNativeBridge
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import rn.prefs.PrefsProvider
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import app.AppContext
import app2.NetworkFacade
import app.log2.DebugLog
import app.util4.AppUtils
import app.util4.DeviceFormFactor
import app.util4.VersionInfo

class CommonContextModule(private val reactContext: ReactApplicationContext?) : ReactContextBaseJavaModule(reactContext!!) {
    /**
     * Resolved page URL; once it is non-empty, later getConstants calls reuse it instead of
     * looking it up again.
     */
    var orpheus: String? = null

    companion object {
        const val MODULE_NAME = "NERCTAppContextModule"
        private const val component = "component"
        private const val host = "host"
        private const val os = "os"
        private const val bundleId = "bundleId"
        private const val version = "version"
        private const val buildVersion = "buildVersion"
        private const val devicePlatform = "devicePlatform"
        private const val systemVersion = "systemVersion"
        private const val orpheus_rurl = "orpheus_rurl"
        private const val screenType="screenType"
        private const val screenFoldState="screenFoldState"


        /**
         * Produces a URL-safe token from a raw device string. It trims both ends, drops every
         * remaining character at or below space, then UTF-8 URL-encodes the result. Null or
         * all-blank input gives "unknown". Example: " Android 13 " trims to "Android 13", loses
         * its inner space to give "Android13", and encodes unchanged.
         */
        private fun validateAndEncode(str: String?): String {
            var str = str ?: return "unknown"
            val buffer = StringBuffer()
            var len = str.length - 1
            var st = 0
            var en = 0
            // trim characters up to and including the space from both ends
            while (en <= len) {
                // Phase st==0 scans forward from the front with en; phase st==1 scans backward
                // from the end with len.
                val blank = if (st == 0) str[en].code <= ' '.code else str[len].code <= ' '.code
                if (st == 0) {
                    if (!blank) {
                        st = 1
                    } else {
                        en++
                    }
                } else {
                    if (!blank) {
                        break
                    }
                    len--
                }
            }
            // en and len now bound the first and last characters above space; if all were blank,
            // en passes len and the result is empty.
            str = str.subSequence(en, len + 1).toString()
            if (str.isEmpty()) return "unknown"
            for (index in 0 until str.length) {
                val code = str.codePointAt(index)
                if (code >= 0 && code <= ' '.code) {
                    // control characters and spaces are dropped
                } else {
                    buffer.append(str[index])
                }
            }
            var result = ""
            try {
                // Spaces are already gone here, so URLEncoder's '+' for space never appears in the
                // output.
                result = URLEncoder.encode(buffer.toString(), "utf-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                result = buffer.toString()
            }
            return result
        }

        /**
         * Fixed keys are written first and URL query parameters after them. A parameter with the
         * same name as a fixed key, such as ?host=x, therefore replaces that key's value.
         */
        fun getConstants(orpheus:String?): MutableMap<String, String> {
            val map : MutableMap<String, String> = HashMap()
            map[component] = ""
            val domainConfig = NetworkFacade.getInstance().domainConfig
            val hostUrl = domainConfig.appDomain
            map[host] = hostUrl
            val versionName = NeteaseMusicUtils.getAppVersionName(AppContext.getInstance())
            map[version] = versionName
            val buildVersionName = VersionInfo.getBuildNumber(AppContext.getInstance()).toString()
            map[buildVersion] = buildVersionName
            val devicePlatformName = validateAndEncode(NeteaseMusicUtils.getDevicePlatform())
            map[devicePlatform] = devicePlatformName
            val systemVersionName = validateAndEncode(NeteaseMusicUtils.getSystemVersion())
            map[systemVersion] = systemVersionName
            val osName = NetworkFacade.getInstance().cookieStore.os
            map[os] = osName
            val packageName = AppContext.getInstance().packageName
            map[bundleId] = packageName
            map[screenType] = DeviceFormFactor.getFormFactor()
            // Sent as the text "true" or "false", because the map holds only strings.
            map[screenFoldState] = DeviceFormFactor.isTallScreen().toString()

            if (!orpheus.isNullOrEmpty()) {
                map[orpheus_rurl] = orpheus
            }
            if (!TextUtils.isEmpty(orpheus)) {
                val uri = Uri.parse(orpheus)
                // Strings that Uri parses without a scheme, such as a bare path, contribute no
                // query parameters.
                if (uri.scheme != null) {
                    val names = uri.queryParameterNames
                    if (names != null && names.isNotEmpty()) {
                        for (name in names) {
                            val value = uri.getQueryParameter(name)
                            // A parameter with no value, as in ?a&b=1, is stored as "" rather than
                            // dropped.
                            map[name] = value ?: ""
                        }
                    }
                }
            }
            return map
        }
    }

    /**
     * Resolves orpheus in this order: the simple-cache entry keyed by this context's hashCode
     * string, then the bridge's current page id, then the stored "loadUrl" preference. If the
     * result is still empty, the lookup runs again on the next call.
     */
    override fun getConstants(): Map<String, Any>? {
        if (orpheus.isNullOrEmpty()) {
            val key = reactContext?.hashCode()?.toString()
            val simpleCache = ReactNativeBridge.simpleCache
            val orp = simpleCache[key] as String?
            orpheus = orp ?: ReactNativeBridge.getCurrentPageId() ?: PrefsProvider.getPreferences().getString("loadUrl", "")
       }
        val constants = getConstants(orpheus)
        val cache = ReactNativeBridge.nestedCache
        // Entries cached for this context are put last, so they override both the fixed constants
        // and the URL parameters.
        val map = cache[reactContext?.hashCode()?.toString()] as HashMap<String, String>?
        if (map != null){
            constants.putAll(map)
        }
        // In debuggable builds, every final key/value pair is logged.
        if (AppUtils.isDebuggable()){
            for (constant in constants) {
                val key = constant.key
                val value = constant.value
                DebugLog.logDebug("ReactNativeCore", "NERCTAppContextModule constants $key $value")
            }
        }
        return constants
    }

    override fun getName(): String {
        return MODULE_NAME
    }
}
