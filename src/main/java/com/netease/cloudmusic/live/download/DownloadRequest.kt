/*
 * Describes one download as mutable settings, optionally grouping child requests in multi, and
 * derives a key for it. key() caches its result in id, so settings changed after the first call no
 * longer change the key.
 */
package com.netease.cloudmusic.live.download

import app.download2.md5
import com.netease.cloudmusic.INoProguard
import java.io.Serializable

open class DownloadRequest : Serializable, INoProguard {

    companion object {
        private const val serialVersionUID = -90000111L
    }

    var id = ""

    var url: String = ""

    var md5: String = ""

    var diff: Boolean = false

    var diffOriginPath: String = ""

    var downloadSize: Long = -1

    var mergeRequest = true

    var unZip = false

    var zipMethod = 1

    var multiMerge = false

    var timeout: Long = -1

    var downloadSlice: Int = 1

    var unTar: Boolean = false

    var onlyTarMap: Boolean = false

    var multi: MutableList<DownloadRequest> = ArrayList()

    var multiParallel = -1

    var forceNet: Boolean = false

    var retryTime = -1

    var downloadProcess: ((ProcessData) -> Unit)? = null

    open fun key(): String {
        if (id.isNotEmpty()) {
            return id
        }
        // Priority runs md5, then children, then url: children's keys are joined with the default
        // ", " separator and hashed, so child order changes the key, and a slice count above 1 is
        // appended to url before hashing, e.g. slice 4 hashes url followed by "4".
        id = when {
            md5.isNotEmpty() -> {
                // Rule 1. first use md5 as key
                md5
            }
            isMulti() -> {
                // Rule 2. use combined request's key as multi's key
                val key = md5(multi.joinToString { it.key() })
                key
            }
            isDownloadSlice() -> {
                md5("${url}${downloadSlice}") // Rule 3. append slice to url as key
            }
            else -> {
                md5(url) // Rule 4. use url as key finally
            }
        }
        return id
    }

    open fun mergeRequest() = mergeRequest

    open fun needPostProcess() = unTar || unZip || diff

    open fun needGzTarProcess() = false

    open fun forbidFileCache() = forceNet

    fun isDownloadSlice() = downloadSlice > 1

    fun isMulti() = multi.isNotEmpty()

    fun multi(request: (DownloadRequest) -> Unit) {
        // Builds a child with default settings, lets the caller configure it, then appends it.
        DownloadRequest().also(request).let(multi::add)
    }
}
