/*
 * Parses echo settings from one JSON object: null in gives null out, and a missing field becomes
 * false or 0 rather than an error.
 */
package com.netease.play.player.effect.meta

import org.json.JSONObject

/**
 * Echo settings.
 */
data class Delay(
    val enabled: Boolean,
    val delayTime: Float,
    val wetMixLevel: Float,
    val decayRate: Float,
    val dryLevel: Float
) {
    companion object {
        fun fromJson(json: JSONObject?): Delay? = json?.let {
            Delay(
                it.flag("enable"), it.float("delayTime"), it.float("wetMixLevel"),
                it.float("decayRate"), it.float("dryLevel")
            )
        }
    }
}
