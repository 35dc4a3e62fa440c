/*
 * Shows a centered, rounded dialog where the user enters an invite code and submits it for
 * binding. launch puts the code into the arguments, KRouter.inject copies it into inviteCode when
 * the content view is built, and a valid code prefills the input. A text watcher keeps the title
 * view activated only while the text passes AutoLogConfig.isValid. A click on the title binds the
 * code through InviteCodeViewModel and toasts the outcome.
 */
package com.netease.cheers.user.invite

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import bottomsheet.BottomSheetConfig
import bottomsheet.DialogLauncher
import com.netease.appservice.router.KRouter
import com.netease.cloudmusic.bottom.CommonDialogFragment
import config.AutoLogConfig
import app.databinding.InputLayoutBinding
import invite.InviteCodeViewModel
import app.dimen.CornerRadii
import app.dimen.Shapes
import app.dimen.SolidColor
import app.util4.ToastUtils
import app.util4.dp

class InviteCodeDialog : CommonDialogFragment() {

    /**
     * Inflated lazily from the fragment's context, so it must not be touched before the fragment
     * is attached.
     */
    private val binding by lazy {
        InputLayoutBinding.inflate(LayoutInflater.from(context))
    }

    @JvmField
    var inviteCode: String? = null

    override fun createConfig(): BottomSheetConfig {
        return super.createConfig().apply {
            setFullScreen(true)
            setBackground(
                Shapes
                    .of(
                        SolidColor.of(Color.WHITE),
                        CornerRadii.only(16f)
                    )
                    .build()
            )
            setHeight(280f.dp)
            setMaxHeight(239f.dp)
            setGravity(Gravity.CENTER)
            // Outside touches do not close the dialog; the close icon and a successful bind call
            // dismiss.
            setOutsideDismiss(false)
            setWindowFlags(0)
        }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        // Must run before the prefill below, because it fills inviteCode from the arguments.
        KRouter.inject(this)
        binding.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                val content = s.toString()
                // The title view acts as the submit control, and its activated state gates the
                // click handler below.
                binding.title.isActivated = AutoLogConfig.isValid(content)
            }
        })

        activity?.apply {
            // The watcher is already attached, so setting a valid code here activates the title
            // view at once.
            if (AutoLogConfig.isValid(inviteCode)) {
                binding.input.setText(inviteCode)
            }
        }

        binding.icon.setOnClickListener {
            dismiss()
        }

        binding.title.setOnClickListener {
            val value = binding.title
            if (!value.isActivated) {
                return@setOnClickListener
            }
            val content = binding.input.text.toString()
            // The ViewModel is scoped to the host activity and observed with the activity as
            // owner; each click attaches another observer to what bindInviteCode returns.
            activity?.let {
                ViewModelProvider(it).get(InviteCodeViewModel::class.java)
                    .bindInviteCode(content)
                    .observe(it) {
                        // Success requires non-null data; an error toasts its message, and any
                        // other state is ignored.
                        if (it.isSuccess() && it.data != null) {
                            ToastUtils.show("绑定成功")
                            dismiss()
                        } else if (it.isError()) {
                            ToastUtils.show(it.message)
                        }
                    }
            }
        }

        return binding.root
    }

    companion object {

        /**
         * Stores the code under invite_code, the key the injector reads.
         */
        fun launch(activity: FragmentActivity, inviteCode: String) {
            DialogLauncher.launch(activity, InviteCodeDialog::class.java, Bundle().apply {
                putString("invite_code", inviteCode)
            })
        }
    }
}
