/*
 * Lists the two kinds of profile item row: DailyHoroscope and Setting.
 */
package com.netease.cheers.profile.profileindex.meta

enum class MineProfileItemType {
    // 日常运势
    DailyHoroscope,

  Setting
}
