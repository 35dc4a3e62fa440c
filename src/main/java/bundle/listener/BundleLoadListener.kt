package bundle.listener

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo

/**
 * desc:资源加载结果回调
 */
interface BundleLoadListener {
    /**
     * 回调详细的加载信息
     */
    fun onBundleResult(info: BundleMetaInfo?, errorCode: Int)

    /**
     * 加载过程中全局异常
     */
    fun onError(t: Exception)
}
