/*
 * Hosts the person-detail screen. On creation, router injection fills the three public fields from
 * the launching intent, and those values are packed into the arguments of a new
 * PersonDetailFragment placed in the layout's fragment container. The same user id also tags
 * analytics events as a user target.
 */
package com.netease.cheers.profile.person

import android.os.Bundle
import androidx.core.os.bundleOf
import com.netease.appcommon.base.BaseActivity
import com.netease.appservice.router.KRouter
import com.netease.cheers.user.i.meta.Profile
import ui.toolbar.ToolbarStyle
import res.LayoutIds
import res.ViewIds
import app.bi.BiEvent

class PersonDetailActivity : BaseActivity() {

    @JvmField
    var userId: String = ""

    @JvmField
    var avatar: String? = null

    @JvmField
    var profile: Profile? = null

    override fun fillBiLog(bi: BiEvent, isEnd: Boolean) {
        super.fillBiLog(bi, isEnd)
        bi.appendTarget(targetId = userId, targetType = "user")
    }

    override fun createImmersiveConfig(): ToolbarStyle {
        return super.createImmersiveConfig().let {
            it.setToolbarEnabled(false)
            it
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the fragment is built, otherwise the fragment receives the empty default
        // id and null extras.
        KRouter.inject(this)
        setContentView(LayoutIds.personDetailActivity)
        supportFragmentManager.beginTransaction().replace(ViewIds.fragmentContainer, PersonDetailFragment().apply {
            arguments = bundleOf("userId" to userId, "avatar" to avatar, "profile" to profile)
        }).commit()
    }

    companion object
}
