/*
 * Holds a gift wall cell's position, last-row flag and placeholder key.
 */
package com.netease.cheers.profile.meta

data class GiftIndex(
    var index: Int = 0,
    var last: Boolean = false,
    var key: String = ""
)
