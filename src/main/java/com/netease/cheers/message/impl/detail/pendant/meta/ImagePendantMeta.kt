/*
 * Holds an optional icon URL and hyperlink, both nullable and null by default.
 */
package com.netease.cheers.message.impl.detail.pendant.meta

import com.netease.cloudmusic.INoProguard

data class ImagePendantMeta(
    var iconUrl: String? = null,
    var hyperlink: String? = null,
) : INoProguard
