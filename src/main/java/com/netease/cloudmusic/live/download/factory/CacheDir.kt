/*
 * Defines a closed set of storage directory names, each a singleton whose path is one relative
 * segment.
 */
package com.netease.cloudmusic.live.download.factory

/**
 * Because the class is sealed, a when over CacheDir can cover every subtype without an else
 * branch.
 */
sealed class CacheDir(val path: String) {

    /**
     * 正常下载时的缓存目录
     */
    object DownloadCacheDir : CacheDir(path = "downloadCache")

    /**
     * POST 类型任务的缓存
     */
    object PostCacheDir : CacheDir(path = "postCache")

    /**
     * 增量更新的基础包缓存
     */
    object DiffOriginCacheDir : CacheDir(path = "diffOriginCache")

    object MultiCacheDir : CacheDir(path = "multiCache")

    /**
     * 普通任务下载使用的临时目录
     */
    object DownloadTmpDir : CacheDir(path = "downloadTmp")

    object MultiMergeTmpDir : CacheDir(path = "multiMergeTmp")

    object UnzipDir : CacheDir(path = "unzip")

    object UntarDir : CacheDir(path = "untar")

    object DiffDir : CacheDir(path = "diff")

    /**
     * 分块下载的临时目录
     */
    object SliceTmpDir : CacheDir(path = "sliceTmp")

    /**
     * 分块合并后的产物
     */
    object SliceDir : CacheDir(path = "slice")
}
