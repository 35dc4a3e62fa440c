/*
 * Parses reverb settings from one JSON object into six optional blocks read from the keys "er",
 * "params", "tc", "inputLevel", "level" and "outputLevel"; a missing key leaves its block null.
 * Inside a block, missing numbers read as 0 and missing flags as false.
 */
package com.netease.play.player.effect.meta

import org.json.JSONObject

/**
 * Reverb settings; each block may be missing, and a missing block leaves that part of the
 * engine's reverb as it is.
 */
data class Reverb(
    val enabled: Boolean,
    val earlyReflection: EarlyReflection?,
    val params: Params?,
    val toneControl: ToneControl?,
    val inputLevel: InputLevel?,
    val level: Level?,
    val outputLevel: OutputLevel?
) {
    data class EarlyReflection(val enabled: Boolean, val mode: Int, val width: Float, val wet: Float)

    /**
     * mixLevel is the only integer here and goes through optInt, so a value such as 2.5 is
     * truncated to 2; the other fields keep fractions.
     */
    data class Params(
        val preset: Float,
        val inputMode: Float,
        val hfDamp: Float,
        val decayTime: Float,
        val delay: Float,
        val mixLevel: Int,
        val earlyLevel: Float,
        val eqLevel: Float
    )

    /**
     * Tone control: the reverb's filters (an entry may be null).
     */
    data class ToneControl(val enabled: Boolean, val filters: List<Filter?>)

    /**
     * type, band and factor also use optInt, so 1.9 becomes 1.
     */
    data class Filter(
        val type: Int,
        val band: Int,
        val factor: Int,
        val freq: Float,
        val gain: Float,
        val qFactor: Float
    )

    data class InputLevel(val lpfFreq: Float, val decayRate: Float)

    data class Level(val wetLevel: Float, val dryLevel: Float, val apDelay: Float, val gainLevel: Float)

    data class OutputLevel(val lpfFreq: Float, val decayRate: Float, val stWidth: Float)

    companion object {
        /**
         * Each block's lambda runs only when its key holds a JSON object, so a key holding a
         * number or string also leaves that block null.
         */
        fun fromJson(json: JSONObject?): Reverb? = json?.let {
            Reverb(
                it.flag("enable"),
                it.optJSONObject("er")?.let { er ->
                    EarlyReflection(er.flag("enable"), er.optInt("mode"), er.float("width"), er.float("wet"))
                },
                it.optJSONObject("params")?.let { p ->
                    Params(
                        p.float("preset"), p.float("inputMode"), p.float("hfDamp"), p.float("decayTime"),
                        p.float("delay"), p.optInt("mixLevel"), p.float("earlyLevel"), p.float("eqLevel")
                    )
                },
                it.optJSONObject("tc")?.let { tc ->
                    ToneControl(tc.flag("enable"), tc.optJSONArray("filters").mapObjects { f ->
                        f?.let {
                            // Array entries that are not objects stay as null entries instead of
                            // being dropped, so positions in filters match positions in the array.
                            Filter(
                                f.optInt("type"), f.optInt("band"), f.optInt("factor"),
                                f.float("freq"), f.float("gain"), f.float("qFactor")
                            )
                        }
                    })
                },
                it.optJSONObject("inputLevel")?.let { il -> InputLevel(il.float("lpfFreq"), il.float("decayRate")) },
                it.optJSONObject("level")?.let { l ->
                    Level(l.float("wetLevel"), l.float("dryLevel"), l.float("apDelay"), l.float("gainLevel"))
                },
                it.optJSONObject("outputLevel")?.let { ol ->
                    OutputLevel(ol.float("lpfFreq"), ol.float("decayRate"), ol.float("stWidth"))
                }
            )
        }
    }
}
