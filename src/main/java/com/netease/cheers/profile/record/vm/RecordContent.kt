/*
 * Mutable holder for an optional, nullable list of content strings.
 */
package com.netease.cheers.profile.record.vm

import com.netease.cloudmusic.INoProguard

class RecordContent(
    var content: List<String>? = null
) : INoProguard
