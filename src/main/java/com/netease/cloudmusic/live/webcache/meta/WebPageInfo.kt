/*
 * Pairs an integer hash with a URL string. equals and hashCode use both values, while
 * isSameLocation compares only the authority and path of the two URLs.
 */
package com.netease.cloudmusic.live.webcache.meta

import android.net.Uri

class WebPageInfo(
        private val hash: Int,
        private val url: String
) {
    /**
     * Null gives false, and so do equal hashes; otherwise query and fragment are ignored, so
     * a.com/p?x=1 and a.com/p?x=2 match.
     */
    fun isSameLocation(other: WebPageInfo?): Boolean {
        other ?: return false
        if (this.hash == other.hash) {
            return false
        }
        val myUri = Uri.parse(this.url)
        val otherUri = Uri.parse(other.url)
        return myUri.authority == otherUri.authority && myUri.path == otherUri.path
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebPageInfo) return false

        if (hash != other.hash) return false
        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        var result = hash
        result = 31 * result + url.hashCode()
        return result
    }

    override fun toString(): String = "WebPageInfo(hash=$hash, url=$url)"
}
