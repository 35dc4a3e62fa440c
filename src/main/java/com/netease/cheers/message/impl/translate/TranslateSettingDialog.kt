package com.netease.cheers.message.impl.translate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.netease.cheers.message.impl.translate.meta.TranslateMeta
import com.netease.cloudmusic.bottom.CommonDialogFragment
import translate.setting.TranslateSettingViewModel

/**
 * Bottom sheet listing the translate options (argument "options", a list of TranslateMeta). The
 * current type is marked selected; tapping an option selects it, posts it with the updater and
 * closes the sheet.
 */
class TranslateSettingDialog : CommonDialogFragment() {

    private val viewModel: TranslateSettingViewModel by activityViewModels()

    @Suppress("UNCHECKED_CAST")
    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        val options = arguments?.getSerializable("options") as? List<TranslateMeta> ?: emptyList()
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        options.forEach { meta ->
            list.addView(TextView(inflater.context).apply {
                text = meta.name
                isSelected = meta.code == viewModel.currentType
                setOnClickListener {
                    viewModel.selectedType.value = meta.code
                    viewModel.updater.updateSetting(meta.code)
                    dismiss()
                }
            })
        }
        return list
    }
}
