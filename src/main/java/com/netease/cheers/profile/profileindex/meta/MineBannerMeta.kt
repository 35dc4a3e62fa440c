/*
 * Pairs a profile view type with an optional list of banners.
 */
package com.netease.cheers.profile.profileindex.meta

import com.netease.cloudmusic.INoProguard

data class MineBannerMeta(
    val viewType: MineProfileViewType,
    val item: List<BannerItem>?
) : INoProguard
