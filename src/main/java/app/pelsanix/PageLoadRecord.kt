/*
 * Accumulates the state of one WebView page visit (URL, bit flags, failure reason, channel data
 * and named millisecond timestamps) and turns it into a flat key/value array for logging. The mark
 * methods store the current time under one stage key and drop the keys of later stages, so
 * re-entering a stage clears what followed it. toLogArgs derives load and stay durations from
 * those timestamps and serializes the whole timing map. copy takes a snapshot that can be reported
 * later while the original keeps changing.
 */
package app.pelsanix

import android.os.Build
import app.util4.DeviceInfoUtils
import app.util4.JsonUtils
import com.netease.cloudmusic.core.webcache.vo.WebResInfo
import org.json.JSONObject

class PageLoadRecord(currentChannel: String, currentChannelId: String, isFastLoad: Boolean, currentScene: String, extraData: Map<String, String>) {
    /**
     * LinkedHashMap keeps insertion order, so timeInfo lists stages in the order first stored;
     * re-marking a key that is still present keeps its old position.
     */
    private val timings: MutableMap<String, Long> = LinkedHashMap()
    var pageUrl = ""
    /**
     * Bit set of the FLAG_* values; 0 means no navigation has started, and startPage resets it to
     * FLAG_NAVIGATION_TO alone.
     */
    var flag = 0
    var channel: String
    var channelId: String
    var multiPackage: Boolean
    var failType = ""
    var failDetail = ""
    var extraData: Map<String, String>
    var scene: String
    var firstLoad = true

    /**
     * Returns null while pageUrl is empty, i.e. before startPage; otherwise alternating key/value
     * pairs with the caller's data appended last, so data should itself come in pairs.
     */
    fun toLogArgs(vararg data: Any): Array<Any>? {
        val loadDuration = calculateLoadDuration()
        val stayDuration = calculateStayDuration()
        val timeInfo = extractTimeInfo()
        if (pageUrl.length == 0) {
            return null
        }
        return arrayOf<Any>(
            "type", "navArrive",
            "scene", scene,
            "multiPackage", multiPackage,
            "pageUrl", pageUrl,
            "flag", flag,
            "channel", channel,
            "channelId", channelId,
            "netType", DeviceInfoUtils.getNetworkTypeName().uppercase(),
            "failType", failType,
            "failDetail", failDetail,
            "brand", Build.BRAND,
            "model", Build.MODEL,
            "extra", JSONObject(extraData).toString(),
            "timeInfo", timeInfo,
            "loadDuration", loadDuration,
            "stayDuration", stayDuration,
            "firstLoad", firstLoad,
            *data
        )
    }

    /**
     * Example: startNavigation 1000 and onLoad 1800 give 800; with no onLoad yet, 0 - 1000 is
     * negative and is clamped to 0.
     */
    private fun calculateLoadDuration(): Long {
        val onLoad = timings[ON_LOAD] ?: 0L
        val startNavigation = timings[START_NAVIGATION] ?: 0L
        val loadDuration = onLoad - startNavigation
        return if (loadDuration < 0) 0 else loadDuration
    }

    private fun calculateStayDuration(): Long {
        // Until markExit runs, the stay is measured up to now; INIT_TIME is always present because
        // init stores it.
        val onExit = timings[ON_EXIT] ?: System.currentTimeMillis()
        val initTime = timings[INIT_TIME] ?: 0L
        return onExit - initTime
    }

    private fun extractTimeInfo(): String {
        return JSONObject(timings.toMap()).toString()
    }

    /**
     * The new record's init stores its own INIT_TIME, which the loop then overwrites with this
     * record's value. The two timing maps stay separate, so later marks on either do not reach the
     * other.
     */
    fun copy(): PageLoadRecord {
        val record = PageLoadRecord(channel, channelId, multiPackage, scene, extraData)
        record.pageUrl = pageUrl
        record.firstLoad = firstLoad
        record.flag = flag
        record.failType = failType
        record.failDetail = failDetail
        for ((key, value) in timings) {
            record.timings[key] = value
        }
        return record
    }

    /**
     * Resource id and version are null when webResInfo is null; the channel value is "network" or
     * "local".
     */
    fun buildResourceInfo(resUrl: String, resType: String, isNetRes: Boolean, webResInfo: WebResInfo?): com.alibaba.fastjson.JSONObject? {
        return JsonUtils.buildJsonObject(
            RESOURCE_APP_ID, 
            webResInfo?.resID, 
            RESOURCE_VERSION, 
            webResInfo?.resVersion, 
            RESOURCE_URL, 
            resUrl, 
            RESOURCE_TYPE, 
            resType, 
            RESOURCE_CACHE_CHANNEL,
            if (isNetRes) "network" else "local"
        )
    }

    /**
     * Timings are left alone here, and markNavigationStart clears them. multiPackage is forced
     * false, so the constructor's isFastLoad only lasts until the first navigation.
     */
    fun startPage(url: String) {
        multiPackage = false
        this.pageUrl = url
        flag = FLAG_NAVIGATION_TO
        failType = ""
        failDetail = ""
    }

    fun markDomReady() {
        timings[DOM_READY] = System.currentTimeMillis()
        // A new DOM ready makes earlier load and exit times stale for this page.
        timings.remove(ON_LOAD)
        timings.remove(ON_EXIT)
    }

    fun markExit() {
        timings[ON_EXIT] = System.currentTimeMillis()
    }

    fun markLoad() {
        timings[ON_LOAD] = System.currentTimeMillis()
        timings.remove(ON_EXIT)
    }

    /**
     * Leaves only INIT_TIME and the new START_NAVIGATION, so each navigation's durations start
     * fresh.
     */
    fun markNavigationStart() {
        timings[START_NAVIGATION] = System.currentTimeMillis()
        timings.remove(DOM_READY)
        timings.remove(ON_LOAD)
        timings.remove(ON_EXIT)
    }

    companion object {
        private const val INIT_TIME = "initTime"
        private const val START_NAVIGATION = "startNavigation"
        private const val ON_LOAD = "onLoad"
        private const val ON_EXIT = "onExit"
        private const val DOM_READY = "domReady"
        /**
         * Flags are distinct bits combined with or; navigation, DOM ready and load together give 1
         * | 4 | 8 = 13.
         */
        const val FLAG_NAVIGATION_TO = 1
        const val FLAG_ERROR = 2
        const val FLAG_DOM_READY = 4
        const val FLAG_PAGE_LOAD = 8

        private const val RESOURCE_APP_ID = "appId"
        private const val RESOURCE_VERSION = "resVersion"
        private const val RESOURCE_URL = "resUrl"
        private const val RESOURCE_TYPE = "resType"
        private const val RESOURCE_CACHE_CHANNEL = "resChannel"
    }

    /**
     * Runs after the property initializers above, so timings already exists; the vars declared
     * without initializers get their values here.
     */
    init {
        timings[INIT_TIME] = System.currentTimeMillis()
        this.channel = currentChannel
        this.channelId = currentChannelId
        multiPackage = isFastLoad
        this.scene = currentScene
        this.extraData = extraData
    }
}
