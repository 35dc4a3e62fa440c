/*
 * Holds paging state for an API result: page size, a cursor string and whether more records
 * follow. Moshi reads and writes it through ApiPageJsonAdapter, and the default() factory gives a
 * page with an empty cursor.
 */
package com.netease.cloudmusic.common.ktxmvvm.paging

import app.util4.AppUtils
import com.squareup.moshi.JsonClass
import org.json.JSONObject

@JsonClass(generateAdapter = true)
class ApiPage(val size: Int = 20, val cursor: String, val more: Boolean = false) {

    /**
     * Mutable and left out of equals, hashCode and toString, so two pages that differ only in
     * recordCount compare equal.
     */
    var recordCount: Int? = 0
    companion object DefaultFactory {
        // Non-positive sizes fail in debug builds and fall back to the default size otherwise
        fun default(size: Int = 20): ApiPage {
            if (size <= 0) {
                if (AppUtils.isDebuggable()) {
                    throw RuntimeException("illegality param size $size")
                } else {
                    // Retrying with the default size of 20 always passes the check, so this
                    // recursion ends after one step.
                    return default()
                }
            }
            return ApiPage(size, "")
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiPage) return false
        if (size != other.size) return false
        if (cursor != other.cursor) return false
        if (more != other.more) return false
        return true
    }

    override fun hashCode(): Int {
        var result = size
        result = 31 * result + cursor.hashCode()
        result = 31 * result + if (more) 1 else 0
        return result
    }

    override fun toString(): String {
        val json = JSONObject()
        json.put("size", size)
        json.put("cursor", cursor)
        json.put("more", more)
        return json.toString()
    }
}
