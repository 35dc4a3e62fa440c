/*
 * Tracks each image load from start to finish and reports a timing record to the listeners
 * registered on the IValvoNo service. start stores a record under an id and maps the URL to that
 * id. addStage and cdnCacheInfo add to that record, and hitCache notes cache hits keyed by URL.
 * finish or fail removes the record and builds a ValvoNoMeta for the listeners, and finish also
 * consumes the matching cache-hit entry. The three maps are read and written only inside
 * synchronized methods, and every overridden method except init returns early when monitoring is
 * off.
 */
package com.netease.cloudmusic.core.largeimagedetect.monitor

import android.net.Uri
import android.text.TextUtils
import androidx.annotation.GuardedBy
import app.ServiceFacade
import app.tormerix.ValvoNo
import com.netease.cloudmusic.core.ilargeimagedetect.meta.VelvoRixInfo
import com.netease.cloudmusic.core.ilargeimagedetect.monitor.IImageInfoCollector
import com.netease.cloudmusic.core.ilargeimagedetect.monitor.IValvoNo
import com.netease.cloudmusic.core.ilargeimagedetect.monitor.ValvoNoListener
import com.netease.cloudmusic.core.ilargeimagedetect.monitor.meta.ImageCollectMeta
import com.netease.cloudmusic.core.ilargeimagedetect.monitor.meta.ValvoNoMeta
import com.netease.cloudmusic.core.ilargeimagedetect.monitor.meta.ImageStageMeta

class ImageInfoCollector : IImageInfoCollector {

    companion object {
        const val TAG = "ImageInfoCollector"

        /**
         * addStage ignores any stage whose name is not one of these.
         */
        val HANDLE_STAGES = listOf("NetworkFetchProducer", "DiskCacheProducer", "DecodeProducer")
    }

    private var dimensionSeparator: String? = null
    /**
     * Keyed by the id given to start; entries leave only through fail or finish.
     */
    @GuardedBy("this")
    private val idToInfoMap = LinkedHashMap<String, ImageCollectMeta>()

    /**
     * Maps a URL to the id of the latest start for it, so finish and cdnCacheInfo, which only get
     * a URL, can find the record. A second start for the same URL replaces the id here while the
     * older record stays in idToInfoMap.
     */
    @GuardedBy("this")
    private val urlToIdMap = LinkedHashMap<String, String>()

    /**
     * Maps a URL string to the cache type and the time of the hit; hitCache writes these entries
     * and getCacheType consumes them.
     */
    @GuardedBy("this")
    private val cacheMap = LinkedHashMap<String, Pair<String, Long?>>()

    /**
     * CDN域名列表
     */
    private var cdnSet: MutableSet<String> = mutableSetOf()

    /**
     * 用于替换CDN域名的域名
     */
    private var domain: String? = null

    private var dimensionParamKey: String? = null


    private fun getCacheType(uri: Uri): Pair<String, Long?>? {
        var changeDomainUri = uri
        if (ValvoNo.Helper.isNetworkUri(changeDomainUri) && domain != null && cdnSet.contains(changeDomainUri.host)) {
            changeDomainUri = changeDomainUri.buildUpon().authority(domain).build()
        }
        // The first remove happens even when the stored type is empty, so such an entry is dropped
        // and the second lookup decides the result.
        val cacheCache = cacheMap.remove(changeDomainUri.toString())
        if (cacheCache != null && cacheCache.first.isNotEmpty()) {
            return cacheCache
        }
        var uriString = changeDomainUri.toString()

        if (ValvoNo.Helper.isNetworkUrl(uriString)) {
            val url = changeDomainUri.getQueryParameter(dimensionParamKey)
            if (!TextUtils.isEmpty(url)) {
                // Only the "key=value" text is cut out; the "?" or "&" around it stays in the
                // string.
                uriString = uriString.replace("$dimensionParamKey=$url", "")
            }
        }
        val remainUri = Uri.parse(uriString)
        return cacheMap.remove(remainUri.toString())
    }


    private fun isBitmapCache(type: String?): Boolean {
        return type == "BitmapCache"
    }

    /**
     * Appends a timed stage to a record that start has already created. Unknown ids, times of zero
     * or less and stage names outside HANDLE_STAGES are ignored.
     */
    @Synchronized
    override fun addStage(id: String?, name: String?, time: Long) {
        if (!ValvoNo.Helper.isMonitorEnable()) {
            return
        }
        if (id == null || name == null || time <= 0 || !HANDLE_STAGES.contains(name)) {
            return
        }
        val imageCollectInfo = idToInfoMap[id] ?: return
        val stageInfo = ImageStageMeta()
        stageInfo.name = stageInfo.getShowName(name)
        stageInfo.during = time
        // A new list is built and assigned, so a list obtained earlier from stageList keeps its
        // old contents.
        val list = mutableListOf<ImageStageMeta>()
        list.addAll(imageCollectInfo.stageList)
        list.add(stageInfo)
        imageCollectInfo.stageList = list
    }

    @Synchronized
    override fun cdnCacheInfo(url: String?, cdnSource: String?, cdnCache: String?) {
        if (!ValvoNo.Helper.isMonitorEnable()) {
            return
        }
        if (url == null) {
            return
        }
        val imageCollectInfo = idToInfoMap[urlToIdMap[url] ?: return] ?: return
        // Only the exact string "HIT" counts as a CDN cache hit; anything else, including null,
        // stores false.
        imageCollectInfo.cdnCache = cdnCache == "HIT"
        imageCollectInfo.cdnSource = cdnSource
    }

    /**
     * Ends a record without success. The record is removed before its URL is checked, so a record
     * without a URL is dropped and no listener is told.
     */
    @Synchronized
    override fun fail(id: String?, cancel: Boolean, reason: String?) {
        if (!ValvoNo.Helper.isMonitorEnable()) {
            return
        }
        if (id == null) {
            return
        }
        val imageCollectInfo = idToInfoMap.remove(id) ?: return
        val url = imageCollectInfo.url ?: return
        urlToIdMap.remove(url)
        ServiceFacade.getService(IValvoNo::class.java)?.valvoNoListeners?.forEach {
            // Each listener receives its own ValvoNoMeta instance.
            val valvoNoInfo = ValvoNoMeta()
            valvoNoInfo.url = url
            // 2 marks a cancelled load, 1 any other failure.
            valvoNoInfo.code = if (cancel) 2 else 1
            valvoNoInfo.errorReason = reason
            valvoNoInfo.imageSource = if (ValvoNo.Helper.isNetworkUrl(url)) "CDN" else "Local"
            valvoNoInfo.during = ValvoNo.Helper.getDuring(imageCollectInfo.startTime)
            it.onFail(valvoNoInfo)
        }
    }

    /**
     * Completes the load for a URL and returns the same ValvoNoMeta that the listeners receive. It
     * also runs when start was never called for that URL. In that case stage data and CDN fields
     * stay empty, and the duration is taken from a null start unless a BitmapCache hit supplies
     * its hit time.
     */
    @Synchronized
    override fun finish(url: String?, extras: VelvoRixInfo?): ValvoNoMeta? {
        val monitorEnable = ValvoNo.Helper.isMonitorEnable()
        if (!monitorEnable) {
            return null
        }
        if (url == null) {
            return null
        }
        val id = urlToIdMap.remove(url)
        val imageCollectInfo = if (id == null) null else idToInfoMap.remove(id)
        val valvoNoInfo = ValvoNoMeta()
        valvoNoInfo.url = url
        val uri = Uri.parse(url)
        val cacheType = getCacheType(uri)
        // A cache hit takes priority over the URL scheme; otherwise network URIs count as CDN and
        // all others as Local.
        valvoNoInfo.imageSource = if (cacheType != null) "Cache" else if (ValvoNo.Helper.isNetworkUri(uri)) "CDN" else "Local"
        valvoNoInfo.cacheType = cacheType?.first
        val duringStartTime = when {
            isBitmapCache(cacheType?.first) -> {
                //对于Bitmap缓存的处理，统计起点为命中缓存的时间点
                cacheType?.second
            }
            imageCollectInfo != null -> {
                imageCollectInfo.startTime
            }
            else -> {
                null
            }
        }
        valvoNoInfo.during = ValvoNo.Helper.getDuring(duringStartTime)
        valvoNoInfo.stageData = imageCollectInfo?.stageList
        valvoNoInfo.hitCdnCache = if (imageCollectInfo?.cdnCache == true) 1 else 0
        valvoNoInfo.cdnSource = imageCollectInfo?.cdnSource
        valvoNoInfo.format = extras?.format
        valvoNoInfo.bitmapConfig = extras?.bitmapConfig
        // A missing or non-numeric quality query parameter gives 100, and missing extras give 0
        // for width and height.
        valvoNoInfo.quality = uri.getQueryParameter("quality")?.toIntOrNull() ?: 100
        valvoNoInfo.width = extras?.width ?: 0
        valvoNoInfo.height = extras?.height ?: 0

        ServiceFacade.getService(IValvoNo::class.java)?.valvoNoListeners?.forEach {
            it.onLoadImage(valvoNoInfo)
        }
        return valvoNoInfo
    }

    @Synchronized
    override fun hitCache(url: String?, type: String) {
        if (!ValvoNo.Helper.isMonitorEnable()) {
            return
        }
        if (url == null) {
            return
        }
        // A later hit for the same URL overwrites the earlier type and time.
        cacheMap[url] = Pair(type, ValvoNo.Helper.getTime())
    }

    /**
     * A null or empty cdns keeps the previous CDN set, while domain and the two dimension settings
     * are always replaced, even by null.
     */
    override fun init(cdns: HashSet<String>?, domain: String?, dimensionParamKey: String?, dimensionSeparator: String?) {
        if (!cdns.isNullOrEmpty()) {
            this.cdnSet.clear()
            this.cdnSet.addAll(cdns)
        }
        this.domain = domain
        this.dimensionParamKey = dimensionParamKey
        this.dimensionSeparator = dimensionSeparator
    }

    @Synchronized
    override fun start(id: String?, url: String?) {
        if (!ValvoNo.Helper.isMonitorEnable()) {
            return
        }
        if (id == null || url == null) {
            return
        }
        val imageCollectInfo = ImageCollectMeta()
        imageCollectInfo.url = url
        imageCollectInfo.startTime = ValvoNo.Helper.getTime()
        // Reusing an id replaces its record, but the URL mapping of the replaced record stays in
        // urlToIdMap.
        idToInfoMap[id] = imageCollectInfo
        urlToIdMap[url] = id
    }
}
