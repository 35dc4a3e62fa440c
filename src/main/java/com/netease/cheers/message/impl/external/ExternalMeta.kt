/*
 * Common fields of external content: an account id, its text and its last save time.
 */
package com.netease.cheers.message.impl.external

import com.netease.cloudmusic.INoProguard

interface ExternalMeta : INoProguard {
    val accId: String
    val content: String
    val lastSaveTime: Long
}
