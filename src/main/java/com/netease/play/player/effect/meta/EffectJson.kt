package com.netease.play.player.effect.meta

import org.json.JSONArray
import org.json.JSONObject

/*
 * Reading helpers of the effect package JSON: a missing number reads as 0, a missing flag as
 * false, a missing object or array as null.
 */

internal fun JSONObject.float(name: String): Float = optDouble(name, 0.0).toFloat()

internal fun JSONObject.flag(name: String): Boolean = optBoolean(name, false)

internal fun <T> JSONArray?.mapObjects(parse: (JSONObject?) -> T): List<T> {
    if (this == null) {
        return emptyList()
    }
    return (0 until length()).map { parse(optJSONObject(it)) }
}
