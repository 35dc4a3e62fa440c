/*
 * Holds one compressor's settings; fromJson gives null for a null object, false for a missing
 * "enable" and 0 for any missing number, so a partial object still parses.
 */
package com.netease.play.player.effect.meta

import org.json.JSONObject

/**
 * Dynamic range compressor settings (also used for the post compressor).
 */
data class Compressor(
    val enabled: Boolean,
    val threshold: Float,
    val ratio: Float,
    val gain: Float,
    val attack: Float,
    val release: Float,
    val delay: Float,
    val dryLevel: Float
) {
    companion object {
        fun fromJson(json: JSONObject?): Compressor? = json?.let {
            Compressor(
                it.flag("enable"), it.float("threshold"), it.float("ratio"), it.float("gain"),
                it.float("attack"), it.float("release"), it.float("delay"), it.float("dryLevel")
            )
        }
    }
}
