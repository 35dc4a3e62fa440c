/*
 * Holds CPU names, a clock value and a RAM value parsed from JSON with the network service's Moshi
 * adapter, each defaulting to empty or zero.
 */
package com.netease.cloudmusic.phone.meta

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.network.INetworkService
import app.ServiceFacade

data class PhoneLevelConfigMeta(
    val cpu: List<String> = arrayListOf(),
    val mHz: Int = 0,
    val ram: Int = 0
) : INoProguard {
    companion object {
        fun fromJson(jsonStr: String): PhoneLevelConfigMeta {
            return try {
                // A JSON null result or any thrown Exception gives the all-default instance, so
                // callers never get null.
                ServiceFacade.get(INetworkService::class.java)
                    .getMoshi()
                    .adapter(PhoneLevelConfigMeta::class.java)
                    .fromJson(jsonStr) ?: PhoneLevelConfigMeta()
            } catch (e: Exception) {
                e.printStackTrace()
                PhoneLevelConfigMeta()
            }
        }
    }
}
