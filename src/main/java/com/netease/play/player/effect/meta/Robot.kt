/*
 * Parses robot voice settings; a missing factor reads as 0, and 2.7 becomes 2.
 */
package com.netease.play.player.effect.meta

import org.json.JSONObject

/**
 * Robot voice settings.
 */
data class Robot(
    val enabled: Boolean,
    val factor: Int
) {
    companion object {
        fun fromJson(json: JSONObject?): Robot? = json?.let {
            Robot(it.flag("enable"), it.optInt("factor"))
        }
    }
}
