/*
 * Base type for a chain of color lookup stages, in which each stage can hand a request on to its
 * next stage.
 */
package app.maincolor

import com.facebook.cache.common.CacheKey

abstract class ColorFetchStage {
    // 抽象方法：定义每个阶段的处理
    internal abstract fun fetchColor(
        cacheKey: CacheKey,
        request: ColorRequest
    )

    internal var next: ColorFetchStage? = null
}
