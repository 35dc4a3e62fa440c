/*
 * Holds a banner's optional icon URL and link, plus an integer showGender defaulting to 0.
 */
package com.netease.cheers.profile.banner.meta

import com.netease.cloudmusic.INoProguard

data class PersonalBanner(
    var iconUrl: String? = null,
    var link: String? = null,
    var showGender: Int = 0
) : INoProguard
