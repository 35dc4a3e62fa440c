/*
 * Writes JSON values treating "none" as absent; null passes and becomes an empty string.
 */
package app.bi

import com.alibaba.fastjson.JSONObject

fun CharSequence?.isValid(): Boolean {
    return "none" != this
}

fun JSONObject.putNullable(key: String, value: String?) {
    if (value.isValid()) {
        put(key, value ?: "")
    }
}
