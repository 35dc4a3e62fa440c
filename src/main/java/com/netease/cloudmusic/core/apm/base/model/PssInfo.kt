/*
 * Holds a process PSS breakdown in kilobytes, where -1 marks a value that was not filled, and
 * serializes it to JSON.
 */
package com.netease.cloudmusic.core.apm.base.model

import org.json.JSONObject

class PssInfo(
    @JvmField var totalPssK: Int = -1,
    @JvmField var pssJavaK: Int = -1,
    @JvmField var pssNativeK: Int = -1,
    @JvmField var pssGraphicK: Int = -1,
    @JvmField var pssSystemK: Int = -1,
    @JvmField var pssCodeK: Int = -1,
    @JvmField var pssStackK: Int = -1,
    @JvmField var pssPrivateOtherK: Int = -1
) {
    /**
     * Keys are short names without the K suffix, and -1 values are written as they are.
     */
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("total", totalPssK)
            put("java", pssJavaK)
            put("native", pssNativeK)
            put("graphic", pssGraphicK)
            put("system", pssSystemK)
            put("code", pssCodeK)
            put("stack", pssStackK)
            put("other", pssPrivateOtherK)
        }
    }
}
