package com.netease.cheers.user.page

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.netease.appcommon.base.BaseActivity
import com.netease.cheers.user.i.meta.InterceptBind
import com.netease.cheers.user.login.bind.InterceptBindDialogFragment
import ui.toolbar.ToolbarStyle

/**
 * Target of the "/account/interceptbind" route: a transparent, toolbar-less activity that shows
 * [InterceptBindDialogFragment] for the bind described by the link's query (the [InterceptBind]
 * field names), and closes when the dialog is dismissed.
 */
class InterceptBindDialogActivity : BaseActivity() {

    override fun createImmersiveConfig(): ToolbarStyle {
        val cfg = super.createImmersiveConfig()
        cfg.setImmersive(true)
        cfg.setShowToolbar(false)
        cfg.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return cfg
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent.data
        // The query is read from the routed link; missing values take InterceptBind's defaults.
        val bind = InterceptBind(
            userId = uri?.getQueryParameter("userId") ?: "",
            type = uri?.getQueryParameter("type") ?: "",
            msg = uri?.getQueryParameter("msg") ?: "",
            canSkip = uri?.getQueryParameter("canSkip").let { it == "true" || it == "1" },
            title = uri?.getQueryParameter("title") ?: "",
            source = uri?.getQueryParameter("source")?.toIntOrNull() ?: InterceptBind.Source_Unknow,
            bonusInfo = uri?.getQueryParameter("bonusInfo") ?: "",
            bindType = uri?.getQueryParameter("bindType") ?: InterceptBind.Bind_Init
        )
        InterceptBindDialogFragment.launch(this, bind)
            .setDismissListener(DialogInterface.OnDismissListener { finish() })
    }
}
