/*
 * A serializable rule of type, id and value, matched by BaseData.getTrp.
 */
package com.netease.cloudmusic.meta

import java.io.Serializable

class Trp(val type: String, val id: String, val value: String): Serializable {
    companion object {
        private const val serialVersionUID = -90000029L
    }
}
