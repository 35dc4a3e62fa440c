/*
 * Data holder for a single picture value kept as a string.
 */
package com.netease.cheers.message.impl.message.card

import com.netease.cloudmusic.INoProguard

data class Pic(
    val pic: String,
) : INoProguard
