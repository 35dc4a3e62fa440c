/*
 * Hosts a screen whose toolbar shows a back icon and the intimate-relationship title, with its
 * content inflated from IntimacySessionBinding.
 */
package com.netease.cheers.message.impl.session.intimacy

import android.os.Bundle
import databinding.IntimacySessionBinding
import res.StringRes2
import com.netease.appcommon.base.BaseActivity
import ui.toolbar.ToolbarStyle

class IntimacySessionActivity : BaseActivity() {

    override fun createImmersiveConfig(): ToolbarStyle {
        // Starts from the base activity's style so only toolbar visibility, back icon and title
        // change.
        val toolbarStyle = super.createImmersiveConfig()
        toolbarStyle.setShowToolbar(true)
        toolbarStyle.setShowBackIcon(true)
        toolbarStyle.setTitle(getString(StringRes2.intimateRelationship))
        return toolbarStyle
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = IntimacySessionBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

}
