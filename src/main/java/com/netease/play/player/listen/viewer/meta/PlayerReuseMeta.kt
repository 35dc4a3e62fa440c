/*
 * Holds a player id, writable only inside this class, and a reuse flag. Equality and hashing use
 * both fields.
 */
package com.netease.play.player.listen.viewer.meta

class PlayerReuseMeta {
    var playerId: Int = 0
        private set
    var reuse: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is PlayerReuseMeta) {
            return false
        }

        if (playerId != other.playerId) {
            return false
        }

        if (reuse != other.reuse) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = playerId
        // Mixes the flag in with a multiplier of 31, so playerId 5 with reuse true hashes to
        // 31*5+1 = 156.
        result = 31 * result + (if (reuse) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "PlayerReuseMeta(playerId=$playerId, reuse=$reuse)"
    }
}
