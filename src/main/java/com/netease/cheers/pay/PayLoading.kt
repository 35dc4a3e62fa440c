/*
 * Centered loading dialog built on CommonDialogFragment. It inflates the shared loading layout and
 * adjusts the base bottom-sheet config so the dialog only wraps its content instead of acting as a
 * sheet.
 */
package com.netease.cheers.pay

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.res.ResIdLayout
import com.netease.cloudmusic.bottom.CommonDialogFragment
import bottomsheet.BottomSheetConfig

class PayLoading : CommonDialogFragment() {
    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(ResIdLayout.LOADING_VIEW, container, false)
    }

    override fun createConfig(): BottomSheetConfig {
        val bottomSheetConfig = super.createConfig()
        bottomSheetConfig.width = ViewGroup.LayoutParams.WRAP_CONTENT
        bottomSheetConfig.height = ViewGroup.LayoutParams.WRAP_CONTENT
        bottomSheetConfig.gravity = Gravity.CENTER
        // Outside taps cannot close it, but isBackDismiss below still lets the back key leave a
        // stuck loading state.
        bottomSheetConfig.isOutsideDismiss = false
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
        bottomSheetConfig.background = ColorDrawable(0)
        bottomSheetConfig.isBackDismiss = true
        bottomSheetConfig.isShadowVisible = false
        return bottomSheetConfig
    }
}
