/*
 * Parses graphic equalizer settings; gains keep array order, a missing "gains" array gives an
 * empty list, and a non-number entry reads as 0.0.
 */
package com.netease.play.player.effect.meta

import org.json.JSONObject

/**
 * Graphic equalizer: one gain per band, in band order.
 */
data class GraphEQ(
    val enabled: Boolean,
    val gains: List<Double>
) {
    companion object {
        fun fromJson(json: JSONObject?): GraphEQ? = json?.let {
            val array = it.optJSONArray("gains")
            val gains = if (array == null) emptyList() else (0 until array.length()).map { i -> array.optDouble(i, 0.0) }
            GraphEQ(it.flag("enable"), gains)
        }
    }
}
