package com.netease.play.player.effect.meta

import org.json.JSONException
import org.json.JSONObject

/**
 * Effect settings read from a package's JSON: one object per effect ("compressor", "delay",
 * "graphEq", "postCompressor", "parametricEq", "pitch", "robot", "reverb"), each with an "enable"
 * flag and its parameters. A missing object is null.
 */
class AudioEffectJsonPackage(
    val compressor: Compressor?,
    val delay: Delay?,
    val graphEq: GraphEQ?,
    val postCompressor: Compressor?,
    val parametricEq: ParametricEQ?,
    val pitch: Pitch?,
    val robot: Robot?,
    val reverb: Reverb?
) : IAudioEffectPackage {

    companion object {
        /**
         * Null when the text is not a JSON object.
         */
        @JvmStatic
        fun fromJson(json: String): AudioEffectJsonPackage? {
            val root = try {
                JSONObject(json)
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }
            return AudioEffectJsonPackage(
                Compressor.fromJson(root.optJSONObject("compressor")),
                Delay.fromJson(root.optJSONObject("delay")),
                GraphEQ.fromJson(root.optJSONObject("graphEq")),
                Compressor.fromJson(root.optJSONObject("postCompressor")),
                ParametricEQ.fromJson(root.optJSONObject("parametricEq")),
                Pitch.fromJson(root.optJSONObject("pitch")),
                Robot.fromJson(root.optJSONObject("robot")),
                Reverb.fromJson(root.optJSONObject("reverb"))
            )
        }
    }
}
