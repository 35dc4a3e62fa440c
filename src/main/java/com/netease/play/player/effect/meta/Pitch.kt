/*
 * Parses pitch shift settings; a missing "pitch" reads as 0.0 and a missing "enable" as false.
 */
package com.netease.play.player.effect.meta

import org.json.JSONObject

/**
 * Pitch shift settings.
 */
data class Pitch(
    val enabled: Boolean,
    val pitch: Double
) {
    companion object {
        fun fromJson(json: JSONObject?): Pitch? = json?.let {
            Pitch(it.flag("enable"), it.optDouble("pitch", 0.0))
        }
    }
}
