/*
 * Parses parametric equalizer settings: the enable flag, an overall gain and a list of filters,
 * each of which carries its own index.
 */
package com.netease.play.player.effect.meta

import org.json.JSONObject

/**
 * Parametric equalizer: up to nine filters, each addressed by its index, and an overall gain.
 */
data class ParametricEQ(
    val enabled: Boolean,
    val filters: List<Filter>,
    val gain: Float
) {
    data class Filter(
        val index: Int,
        val filterType: Int,
        val freq: Float,
        val gain: Float,
        val qValue: Float,
        val enabled: Boolean
    ) {
        companion object {
            fun fromJson(json: JSONObject): Filter = Filter(
                json.optInt("index"), json.optInt("filterType"), json.float("freq"),
                json.float("gain"), json.float("qValue"), json.flag("enable")
            )
        }
    }

    companion object {
        fun fromJson(json: JSONObject?): ParametricEQ? = json?.let {
            ParametricEQ(
                it.flag("enable"),
                it.optJSONArray("filters").mapObjects { filter -> filter?.let(Filter::fromJson) }.filterNotNull(),
                it.float("gain")
            )
        }
    }
}
