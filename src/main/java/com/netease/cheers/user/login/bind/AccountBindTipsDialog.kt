/*
 * Shows a centered card with a title, a message and one action that closes it. `launch` packs
 * title and message into the fragment arguments and hands them to `DialogLauncher`.
 * `createContentView` reads them back inside a `ComposeView` and renders `TitledCard`.
 * `createConfig` sizes the sheet and turns off cancel, back and outside-tap dismissal, so the
 * card's action is what calls `dismiss`.
 */
package com.netease.cheers.user.login.bind

import app.login5.TitledCard
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import bottomsheet.BottomSheetConfig
import bottomsheet.DialogLauncher
import com.netease.cloudmusic.bottom.CommonDialogFragment
import dialog.getAppColor
import app.dimen.CornerRadii
import app.dimen.SolidColor
import res.ColorRes2
import app.viewtree.bindViewTreeOwners

class AccountBindTipsDialog : CommonDialogFragment() {

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {

        return ComposeView(requireContext()).apply {
            // Compose needs lifecycle and saved-state owners on the view tree, so they are bound
            // to this fragment before `setContent`.
            bindViewTreeOwners(this@AccountBindTipsDialog)
            setContent {
                // Absent arguments or an absent key both end up as an empty string.
                val message = arguments?.getString("message", "") ?: ""
                val title = arguments?.getString("title", "") ?: ""
                // Keyed on the fragment, the same dismiss lambda is kept across recompositions.
                val onDismiss = remember(this@AccountBindTipsDialog) { { dismiss() } }
                TitledCard(title = title, content = message, action = onDismiss)
            }
        }
    }

    override fun createConfig(): BottomSheetConfig {
        return super.createConfig().apply {
            // This converts 267dp to pixels, and the +0.5 rounds to the nearest pixel. At density
            // 2.75 that is 734.25 + 0.5, which truncates to 734.
            height =
                (TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    267f,
                    resources.displayMetrics
                ) + 0.5f).toInt()
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
            background = SolidColor.of(getAppColor(ColorRes2.dialogBackground))
                .withCorner(CornerRadii.only(12f)).build()
            isFullScreen = true
            isCancelable = false
            isBackDismiss = false
            isOutsideDismiss = false
            setDimBehind(true)
        }
    }

    companion object {
        fun launch(
            activity: FragmentActivity,
            title: String,
            content: String
        ): CommonDialogFragment {
            // The "title" and "message" keys must match the ones read in `createContentView`.
            val bundle = bundleOf("title" to title, "message" to content, "preempt" to true)
            // The cast throws if the launcher returns something that is not a
            // `CommonDialogFragment`.
            return DialogLauncher.launch(
                activity,
                AccountBindTipsDialog::class.java,
                bundle
            ) as CommonDialogFragment
        }
    }
}
