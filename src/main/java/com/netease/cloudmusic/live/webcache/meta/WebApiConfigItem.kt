/*
 * Holds one web API configuration entry in which every field has a default, so JSON missing keys
 * still yields an item. It is Java-serializable and gets a generated Moshi adapter.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class WebApiConfigItem(

    val type: String = "API",
    val url: String = "",
    val action: String = "",
    val params: Map<String, String> = emptyMap(),
    val options: Map<String, ImageConfig> = emptyMap(),
    val networkCenterKey: String? = null,
    val isEncrypt: Boolean = true,
    //配置项id
    val id: String? = null,
    //接口请求方法
    val method: String = "GET",
    //条件配置
    val conditions: String? = null,
    //是否强制
    val force: Boolean? = false,
    val uuid: String = ""
) : INoProguard, Serializable {

    companion object {
        /**
         * Fixed stream version: changing it makes previously serialized items fail to deserialize.
         */
        private const val serialVersionUID = -90000080L
    }

}
