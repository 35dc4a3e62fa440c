package com.netease.cheers.profile.person.meta

/**
 * Row kinds of another user's page; PersonDetailDelegate picks the view holder and the grid span
 * from it.
 */
enum class PageKey {
    BaseProfile,
    InRoom,
    Tag,
    GiftWallTitle,
    GiftWall,
    Space
}
