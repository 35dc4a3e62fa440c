/*
 * Shows a full-height bottom sheet with a bind prompt rendered by `BindSuccessDialog`. `launch`
 * copies an `InterceptBind` into the arguments and starts the fragment through `DialogLauncher`.
 * `createConfig` calls `KRouter.inject`, which fills the `@JvmField` fields from those arguments.
 * `canSkip` then sets dimming and back-dismissal, and `createContentView` composes from the same
 * fields. The composable's dismiss callback marks the sheet as skipped before closing it.
 */
package com.netease.cheers.user.login.bind

import app.login5.BindSuccessDialog
import app.login5.CommonPreferences
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import bottomsheet.BottomSheetConfig
import bottomsheet.DialogLauncher
import com.netease.appservice.router.KRouter
import com.netease.cheers.user.i.meta.InterceptBind
import com.netease.cloudmusic.bottom.CommonDialogFragment
import app.databinding.ComposeLayoutBinding
import dialog.getAppColor
import app.dimen.CornerRadii
import app.dimen.SolidColor
import res.ColorRes2
import app.viewtree.bindViewTreeOwners

class InterceptBindDialogFragment : CommonDialogFragment() {

    /**
     * The layout is inflated lazily, once, from the fragment's context, and reused on every later
     * access.
     */
    private val binding by lazy { ComposeLayoutBinding.inflate(LayoutInflater.from(context)) }

    // Filled from the fragment arguments by the router's injector
    @JvmField
    var message: String = ""
    @JvmField
    var canSkip = false
    @JvmField
    var title: String = ""
    @JvmField
    var source: Int = 0
    @JvmField
    var type: String = ""
    @JvmField
    var gifts: String = ""


    /**
     * This only becomes true through `setSkipped`, which the composable's dismiss callback calls.
     */
    private var skipped = false
    fun setSkipped(skipped: Boolean) {
        this.skipped = skipped
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        return binding.composeView
            .apply {
                bindViewTreeOwners(this@InterceptBindDialogFragment)
                // A transparent background lets the sheet's rounded background show through.
                background = ColorDrawable(0)
                setContent {
                    BindSuccessDialog(
                        title = title,
                        msg = message,
                        canSkip = canSkip,
                        bindIndex = source,
                        giftsId = gifts,
                        dismiss = {
                            setSkipped(true)
                            dismiss()
                        }
                    )
                }
            }
            .let { binding.root }
    }

    override fun createConfig(): BottomSheetConfig {
        // Injection must run first, because `canSkip` is read just below.
        KRouter.inject(this)
        return super.createConfig().apply {
            height = ViewGroup.LayoutParams.MATCH_PARENT
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
            // Only the top two corners are rounded, which fits a sheet anchored to the bottom.
            background = SolidColor.of(getAppColor(ColorRes2.dialogBackground))
                .withCorner(CornerRadii.of(12f, 12f, 0f, 0f))
                .build()
            isFullScreen = true
            // A skippable prompt has no dim and closes on back. A non-skippable one dims the
            // screen and ignores back.
            isDimBehind = !canSkip
            isBackDismiss = canSkip
            isCancelable = false
        }
    }

    companion object {
        fun launch(
            context: FragmentActivity,
            bind: InterceptBind
        ): InterceptBindDialogFragment {
            // The time is saved only for a skippable "recharge_again" prompt.
            if ("recharge_again" == bind.type && bind.canSkip) {
                CommonPreferences.saveTime()
            }

            // These keys must match what the injector reads. `bonusInfo` travels under "gifts".
            val bundle = bundleOf(
                "message" to bind.msg,
                "canSkip" to bind.canSkip,
                "title" to bind.title,
                "source" to bind.source,
                "type" to bind.type,
                "gifts" to bind.bonusInfo
            )
            return DialogLauncher.launch(
                context,
                InterceptBindDialogFragment::class.java,
                bundle
            ) as InterceptBindDialogFragment

        }
    }
}
