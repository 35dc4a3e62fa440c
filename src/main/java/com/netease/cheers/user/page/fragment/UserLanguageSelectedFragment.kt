/*
 * Shows a bottom sheet that lists profile languages with one preselected, and reports the picked
 * one to the activity. The list comes from the activity-scoped ProfileLanguageViewModel. A tap
 * runs the adapter callback, which forwards the code and language to the activity-scoped
 * UserProfileInitViewModel and dismisses the sheet. createContentView must set binding before
 * initViews runs, because initViews does nothing while binding is null.
 */
package com.netease.cheers.user.page.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import bottomsheet.BottomSheetConfig
import com.netease.cheers.user.page.vm.UserProfileInitViewModel
import com.netease.cloudmusic.bottom.CommonDialogFragment
import app.databinding.FragmentUserLanguageSelectedBinding
import decoration.DividerDecoration
import app.profile.holder.ProfileLanguageAdapter
import res.ColorRes
import app.dimen.CornerRadii
import app.dimen.SolidColor
import app.viewmodel2.ProfileLanguageViewModel

class UserLanguageSelectedFragment : CommonDialogFragment() {

    private var binding: FragmentUserLanguageSelectedBinding? = null
    private val adapter = ProfileLanguageAdapter { language, code ->
        activity?.let {
            ViewModelProvider(it)[UserProfileInitViewModel::class.java]
                .updateLanguage(code, language)
            dismiss()
        }
    }

    companion object {
        /**
         * Argument key for the language to preselect.
         */
        val Extra_Language_Code = "extra_language"
    }

    private val languageViewModel by lazy {
        ViewModelProvider(requireActivity())[ProfileLanguageViewModel::class.java]
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun initViews() {
        binding?.run {
            setCloseClickListener { onCloseClick(it) }

            // Only the top corners are rounded, matching a sheet that rises from the bottom edge.
            languageList.background =
                SolidColor.of(resources.getColor(ColorRes.dialogBackground)).withCorner(CornerRadii.of(16f, 16f, 0f, 0f))
                    .build()

            languageList.adapter = adapter
            languageList.layoutManager = LinearLayoutManager(context)
            context?.let {
                val decoration = DividerDecoration(it, 0, 20f, 20f)
                decoration.setDrawable(ColorDrawable(resources.getColor(ColorRes.divider)))
                languageList.addItemDecoration(decoration)
            }

            val languages = languageViewModel.getLanguages()
            val arguments = arguments
            // Preselect the passed language, else the first one
            adapter.updateLanguages(
                languages,
                arguments?.getString(Extra_Language_Code) ?: languages[0].language ?: ""
            )
        }
    }

    override fun createConfig(): BottomSheetConfig {
        return super.createConfig().apply {
            setDimAmount(0.6f)
            setFullScreen(true)
            // The sheet itself is transparent, so the list's own rounded background is what shows.
            setBackground(ColorDrawable(Color.TRANSPARENT))
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentUserLanguageSelectedBinding.inflate(inflater, container, false)

        initViews()

        return binding!!.root
    }


}
