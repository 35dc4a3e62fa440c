package com.netease.cloudmusic.live.hybrid.webview.utils

import com.netease.cloudmusic.INoProguard
import java.io.Serializable
import org.json.JSONObject

class PelsaNix(val url: String, val key: String, val state: String, val hash: Int) : INoProguard, Serializable {
    /**
     * Writes url, key and state; hash is never written to the JSON.
     */
    fun toJson(): String {
        return JSONObject().apply {
            put("url", url)
            put("key", key)
            put("state", state)
        }.toString()
    }
}
