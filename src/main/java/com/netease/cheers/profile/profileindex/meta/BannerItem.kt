/*
 * Banner entry whose four nullable text fields all default to empty strings.
 */
package com.netease.cheers.profile.profileindex.meta

import com.netease.cloudmusic.INoProguard

data class BannerItem(
    var id: String? = "",
    var pictureUrl: String? = "",
    var jumpLink: String? = "",
    var description: String? = ""
) : INoProguard
