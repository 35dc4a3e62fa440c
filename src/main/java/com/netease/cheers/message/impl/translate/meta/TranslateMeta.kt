/*
 * Serializable holder for a translation language's name, numeric code and selection flag.
 */
package com.netease.cheers.message.impl.translate.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class TranslateMeta(
    var name: String,
    var code: Int,
    var selected: Boolean = false
) : Serializable, INoProguard
