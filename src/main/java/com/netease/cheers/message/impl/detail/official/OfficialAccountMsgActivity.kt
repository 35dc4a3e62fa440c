/*
 * Shows an official account's messages in a full-screen activity with no toolbar and a
 * transparent, light status bar, placing an OfficialAccountMsgFragment in its container. Router
 * injection fills imAccId and userProfile from the intent before the fragment is built from them.
 * The contact list's session toggle is switched on for imAccId at create and off at destroy.
 */
package com.netease.cheers.message.impl.detail.official

import android.os.Bundle
import app.ServiceLocator
import res.LayoutIdConstants
import res.ViewIds
import com.netease.appcommon.base.BaseActivity
import com.netease.appservice.router.KRouter
import com.netease.cheers.user.i.meta.Profile
import com.netease.live.im.contact.list.IContactList
import kotlin.jvm.JvmField
import ui.toolbar.ToolbarStyle

class OfficialAccountMsgActivity : BaseActivity() {
    private val contactList = ServiceLocator.getService(IContactList::class.java)

    @JvmField
    var imAccId: String? = null

    @JvmField
    var userProfile: Profile? = null

    override fun createImmersiveConfig(): ToolbarStyle {
        return super.createImmersiveConfig().apply {
            setToolbarEnabled(false)
            setStatusBarTransparent(true)
            setLightStatusBar(true)
        }
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before the fragment is created below, or it would get null id and profile.
        KRouter.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(LayoutIdConstants.activityOfficialAccountMsg)

        supportFragmentManager
            .beginTransaction()
            .replace(
                ViewIds.fragmentContainer,
                OfficialAccountMsgFragment.instance(imAccId, userProfile)
            )
            .commitAllowingStateLoss()
        // Skipped when no id was passed, and onDestroy's off call is skipped too.
        imAccId?.let { contactList.toggleSession(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        imAccId?.let { contactList.toggleSession(it, false) }
    }
}
