/*
 * Names the row kinds of the profile list, which MineProfileUiMeta.areItemsTheSame compares.
 */
package com.netease.cheers.profile.profileindex.meta

enum class MineProfileViewType {

    ProfileInfo,

    RECHARGE,

    INVITE,

    VIP,

    Item
}
