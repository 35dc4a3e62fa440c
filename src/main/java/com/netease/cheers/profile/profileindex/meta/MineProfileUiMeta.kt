/*
 * Holds the data for one row of the profile screen as a list model, with viewType naming the row
 * kind and every other field optional and defaulting to null.
 */
package com.netease.cheers.profile.profileindex.meta

import biz.jalbeno.BannerInfo
import com.netease.cheers.profile.meta.DailyEarn
import com.netease.cheers.user.i.meta.InviteCodeInfo
import com.netease.cheers.user.i.meta.ProfileCenter
import com.netease.cheers.user.i.meta.RewardMeta
import com.netease.cheers.user.i.meta.VipInfoVo
import com.netease.cloudmusic.common.framework.AbsModel

data class MineProfileUiMeta(
  val viewType: MineProfileViewType,

  val profileInfo: ProfileCenter? = null,

  val reward: RewardMeta? = null,

  val item: MineProfileItem? = null,

  val inviteCodeInfo:InviteCodeInfo? = null,

  val mineBannerMeta: MineBannerMeta? = null,

  var banners: List<BannerInfo>? = null,

  val dailyEarn: DailyEarn? = null,

  // 是否为pgc
  val pgcInfo: PgcInfo? = null,

  val vipInfoVo: VipInfoVo? =null
) : AbsModel() {

  /**
   * Two rows with equal viewType count as the same item even when their payloads differ, so any
   * two Item rows match here.
   */
  override fun areItemsTheSame(compareTo: Any?): Boolean {
    var result = true
    if (compareTo is MineProfileUiMeta) {
      if (compareTo.viewType != viewType) {
        result = false
      }
    }
    // Rows are the same item when their viewType is equal; other items use the super check.
    return if (compareTo is MineProfileUiMeta) result else super.areItemsTheSame(compareTo)
  }

}
