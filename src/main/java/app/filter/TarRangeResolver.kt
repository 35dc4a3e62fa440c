/*
 * Resolves a requested path under srcDir either to a plain file or, when the onlyTarMapV2 config
 * flag is on, to a byte range inside the app's downloaded package tar. The range is encoded by an
 * index directory named path plus "@", whose entries are named offset.size. Both config flags are
 * read once, lazily, from ICustomConfig and become false on any failure.
 */
package app.filter

import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.live.webcache.meta.WebAppPackage
import app.webcache3.WebAppDownloader
import app.ServiceFacade
import java.io.File

fun findTarRange(
    download: WebAppDownloader,
    app: WebAppPackage,
    srcDir: File,
    path: String
): TarRangeInfo? {
    val original = File(srcDir, path)
    if (original.exists()) return TarRangeInfo(original)
    // 仅在 onlyTarMapV2 开启时才查找 "$path@" 索引目录
    if (!isOnlyTarMapV2()) {
        return null
    }

    val tarDir = File(srcDir, "$path@")
    if (tarDir.exists()) {
        // 索引文件名形如 "offset.size"，取第一个 size 非 0 的
        val start = tarDir.listFiles()
            ?.map {
                val tmp = it.name.split(".")
                // Missing or non-numeric parts become 0, so an entry named just "512" has size 0
                // and is skipped.
                val offset = tmp.getOrNull(0)?.toLongOrNull() ?: 0L
                val length = tmp.getOrNull(1)?.toLongOrNull() ?: 0L
                offset to length
            }
            ?.firstOrNull { it.second != 0L }
        if (start != null) {
            val tar = download.packageFile(app)
            // The package must exist as a regular file. Otherwise null is returned even though an
            // index entry matched.
            if (tar.exists() && tar.isFile) return TarRangeInfo(original, tar, start.second, start.first)
        }
    }
    return null
}

private val onlyTarMapV2Lazy by lazy {
    runCatching {
        ServiceFacade.getService(ICustomConfig::class.java)?.getMainAppCustomConfig(true, "warp#onlyTarMapV2") as Boolean
    }.getOrNull() ?: false
}

private fun isOnlyTarMapV2() : Boolean {
    return onlyTarMapV2Lazy
}

private val rangeRequestLazy by lazy {
    runCatching {
        ServiceFacade.getService(ICustomConfig::class.java)?.getMainAppCustomConfig(true, "warp#rangRequest") as Boolean
    }.getOrNull() ?: false
}

fun isRangeRequestEnabled() = rangeRequestLazy

fun isCached(srcDir: File, path: String): Boolean {
    val original = File(srcDir, path)
    if (original.exists() && original.isFile) return true
    if (!isOnlyTarMapV2()) return false
    // Unlike findTarRange, this only checks that the index directory exists, not its entries or
    // the tar.
    return File(srcDir, "$path@").exists()
}
