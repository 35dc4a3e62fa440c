/*
 * Pairs a Surface with an integer tag; equality and hashing use only that tag, so two wrappers of
 * the same texture count as equal.
 */
package com.netease.play.player.video

import android.view.Surface

class SurfaceInfo(val surface: Surface?, val hashCode: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SurfaceInfo

        // The surface field is ignored here, so a fresh Surface with the same tag does not count
        // as a change.
        if (hashCode != other.hashCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + hashCode
        return result
    }

    override fun toString(): String {
        return "SurfaceInfo(surface=$surface, hashCode=$hashCode)"
    }
}
