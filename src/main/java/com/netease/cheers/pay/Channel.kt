/*
 * Mutable payment channel entry for Moshi's generated adapter; selected is the only non-null
 * property and defaults to false.
 */
package com.netease.cheers.pay

import android.text.TextUtils
import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Channel(
        var channelCode: String? = null,
        var channelName: String? = null,
        var channelIcon: String? = null,
        var productId: Long? = null,
        var selected: Boolean = false,
        var currency: String? = null,
        var price: String? = null,
) : Serializable, INoProguard {

    /**
     * Returns false whenever channelCode is null or empty.
     */
    fun isValid(): Boolean {
        return !TextUtils.isEmpty(channelCode) &&
                !TextUtils.isEmpty(productId.toString())
    }

}
