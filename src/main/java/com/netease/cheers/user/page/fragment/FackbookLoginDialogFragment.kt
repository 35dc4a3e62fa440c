/*
 * Shows a bottom sheet with a single Facebook login button and hands the tap to the activity's
 * login view model. createConfig sets the sheet's look: 224 dp high, bottom-aligned, dimmed, not
 * cancelable and without animation. createContentView inflates the layout and wires the button
 * through setupViews. The view model comes from the activity's ViewModelProvider, so the sheet and
 * its hosting activity share one PhoneLoginViewModel instance.
 */
package com.netease.cheers.user.page.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import bottomsheet.BottomSheetConfig
import com.netease.cloudmusic.bottom.CommonDialogFragment
import databinding.FacebookLoginDialogBinding
import dialog.IconDialogBuilder
import res.ColorRes
import app.dimen.CornerRadii
import app.dimen.SolidColor
import app.util4.DisplayUtils
import app.viewmodel2.PhoneLoginViewModel

class FackbookLoginDialogFragment : CommonDialogFragment() {

    /**
     * Resolved lazily on the first click; requireActivity throws if the fragment is no longer
     * attached at that point.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity())[PhoneLoginViewModel::class.java]
    }

    override fun createConfig(): BottomSheetConfig {
        return IconDialogBuilder(context).apply {
            setHeight(DisplayUtils.dpToPx(224f))
            setBackground(
                SolidColor.of(resources.getColor(ColorRes.dialogBackground)).withCorner(CornerRadii.only(16f)).build()
            )
            setGravity(Gravity.BOTTOM)
            setAnimated(false)
            setCancelable(false)
            setFullScreen(true)
            setDimAmount(0.6f)
        }
    }

    private fun setupViews(binding: FacebookLoginDialogBinding) {
        binding.loginButton.background = SolidColor.of(resources.getColor(ColorRes.buttonBackground))
            .withCorner(CornerRadii.only(20f)).build()
        // The listener is set on the binding, so the layout decides which view triggers
        // onLoginClick.
        binding.setClickListener { onLoginClick(it) }
    }

    private fun onLoginClick(view: View) {
        viewModel.loginWithFacebook(requireActivity())
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        val binding = FacebookLoginDialogBinding.inflate(
            inflater,
            container,
            false
        )
        setupViews(binding)

        return binding.root
    }
}
