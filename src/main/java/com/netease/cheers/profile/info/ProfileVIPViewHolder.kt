/*
 * Renders the VIP action row. Its text and selected state depend on whether vipInfoVo passes
 * hasVipInfo, and tapping the row routes to the VIP page. In debug builds with a test host stored
 * in RnPrefs, the tap instead routes to a page that loads a bundle from port 8081 on that host.
 * That route carries over the original route's language and scene query values.
 */
package com.netease.cheers.profile.info

import app.adapter2.ItemClickListener
import android.net.Uri
import com.netease.appcommon.link.LinkRouter
import com.netease.appservice.router.KRouter
import com.netease.cheers.profile.profileindex.meta.MineProfileUiMeta
import com.netease.cheers.user.i.meta.hasVipInfo
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import app.databinding.ProfileActionsBinding
import app.ext.getStringSafe
import app.prefs3.RnPrefs
import res.StringRes
import app.util4.AppUtils

class ProfileVIPViewHolder constructor(
    val binding: ProfileActionsBinding
) : TypeBindingViewHolder<MineProfileUiMeta, ProfileActionsBinding>(binding) {

    override fun render(
        item: MineProfileUiMeta?,
        position: Int,
        clickListener: ItemClickListener<MineProfileUiMeta?>?
    ) {
        super.render(item, position, clickListener)
        val vipInfo = item?.vipInfoVo
        // A null item or null vipInfoVo counts as having no VIP info, which gives the not-open
        // text with selected set to true.
        if (vipInfo?.hasVipInfo() == true) {
            binding.actionText.text = getStringSafe(StringRes.VipInfo)
            binding.actionText.isSelected = false
        } else {
            binding.actionText.text = getStringSafe(StringRes.VipNotOpen)
            binding.actionText.isSelected = true
        }
        binding.actionLayout.setOnClickListener {
            // The route is rebuilt on every tap, so a changed test host takes effect without a
            // re-render.
            var route = LinkRouter.routeUrl("rn_vip")
            // In debug builds a configured test host loads the page from a local dev bundle.
            if (AppUtils.isDebuggable()) {
                // The empty default keeps the normal route whenever no test host is set.
                val ip = RnPrefs.get("HYBRID_TEST_IP", "")
                if (ip.isNotEmpty()) {
                    val uri = Uri.parse(route)
                    val scene = uri.getQueryParameter("scene")
                    // The host is inserted as is into the already-encoded url parameter. Language
                    // and scene are added as read, so a missing query parameter becomes the text
                    // "null".
                    route = "laike://nlk/rnpage/main?url=http%3A%2F%2F" +
                            ip +
                            "%3A8081%2Findex.android.bundle%3Fdev%3Dtrue&component=ohrn-laike-vip&pageName=detail&split=index&language=${uri.getQueryParameter("language")}&scene=${scene}"
                }
            }
            KRouter.routeInternal(context, route)
        }
    }
}
