/*
 * Hosts the folded-session screen. It shows a toolbar over a transparent status bar, titled with
 * the unread-message string, and takes its content from the activity_fold_session layout.
 */
package com.netease.cheers.message.impl.session.fold

import android.os.Bundle
import messageres.LayoutIdConstants
import messageres.StringRes2
import com.netease.appcommon.base.BaseActivity
import ui.toolbar.ToolbarStyle

class FoldSessionActivity : BaseActivity() {
    override fun createImmersiveConfig(): ToolbarStyle {
        // apply changes the base config and returns it, so the base class's other settings are
        // kept.
        return super.createImmersiveConfig().apply {
            setShowToolbar(true)
            setStatusBarTransparent(true)
            title = getString(StringRes2.message_unreadMessageTitle)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIdConstants.activity_fold_session)
    }
}
