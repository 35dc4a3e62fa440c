/*
 * In onCreate, creates a new LanguageFragment and attaches it through addHelper from FragmentBase.
 */
package com.netease.cheers.profile.setting.language

import android.os.Bundle
import com.netease.appcommon.base.FragmentBase
import profile.language.ui.LanguageFragment

class MineLanguageSettingFragment : FragmentBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addHelper(LanguageFragment())
    }
}
