/*
 * Request holding region code, app type and pay type as non-null strings.
 */
package com.netease.cheers.pay.dialog

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class ProductReq(
    val regionCode: String,
    val appType:String,
    val payType:String,
) : INoProguard, Serializable
