/*
 * Constants marking whether the user was invited, invited someone, or is unknown.
 */
package com.netease.cloudmusic.party.vchat.core.meta

interface InviteType {
    companion object {
        const val UNKNOWN = -1

        const val INVITED = 0

        const val INVITE = 1
    }
}
