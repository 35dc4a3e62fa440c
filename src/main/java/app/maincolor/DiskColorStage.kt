/*
 * Second lookup stage: it asks the color cache for a stored color. On a hit, it refreshes the
 * memory cache and reports success on the request's executor. On a miss, it falls through to
 * bitmap extraction only when the request carries a bitmap; otherwise it reports failure on the
 * executor.
 */
package app.maincolor

import app.imagecolor.ImageMainColorManager
import com.facebook.cache.common.CacheKey
import zenletec.MainColorCallback

class DiskColorStage : ColorFetchStage() {

    init {
        // 设置下一级为bitmap取色阶段
        next = MainColorLoader()
    }

    override fun fetchColor(cacheKey: CacheKey, request: ColorRequest) {

        ImageMainColorManager.getColorCache().fetchColor(cacheKey, object : MainColorCallback{
            override fun onSuccess(color: String) {
                request.executor?.execute {
                    ImageMainColorManager.logDebug("主色信息命中磁盘缓存：${request.sourceName} $color")
                    // 更新内存缓存
                    ImageMainColorManager.cacheMainColor(cacheKey, color)
                    // 返回主色
                    request.callback?.onSuccess(color)
                }
            }

            override fun onFailure() {

                ImageMainColorManager.logDebug("主色信息磁盘缓存读取失败：${request.sourceName} ")

                // The next stage throws if the bitmap is null, so without a bitmap the chain has
                // to stop here.
                if(request.bitmap != null){
                    next?.fetchColor(cacheKey, request)
                }else{
                    request.executor?.execute {
                        request.callback?.onFailure()
                    }
                }
            }

        })
    }
}
