/*
 * First lookup stage: it answers from the in-memory cache synchronously on the caller's thread, or
 * passes the request to the disk stage. Constructing it builds the whole chain, because each
 * stage's init creates its successor.
 */
package app.maincolor

import app.imagecolor.ImageMainColorManager
import com.facebook.cache.common.CacheKey
import image.cache.ImageMainColorInfo

class MemoryColorStage : ColorFetchStage() {

    init {
        // 当前阶段完成后，将请求传递到下一阶段（磁盘缓存阶段）
        next = DiskColorStage()
    }

    override fun fetchColor(cacheKey: CacheKey, request: ColorRequest) {
        val mainColorFromCache = ImageMainColorManager.getMemoryCache().get(cacheKey)?.use { it.get()?.getColorInfo() }
        // Both a missing entry and an empty string count as a miss, since null?.isEmpty() != false
        // evaluates to true.
        if (mainColorFromCache?.isEmpty() != false) {
            next?.fetchColor(cacheKey, request)
        } else {
            request.callback?.onSuccess(mainColorFromCache)
            ImageMainColorManager.logDebug("主色信息命中内存缓存：${request.sourceName} " +
                    "${ImageMainColorInfo.parseColorInfo(mainColorFromCache).toString()} mainColorFromCache: $mainColorFromCache")
        }

    }

}
