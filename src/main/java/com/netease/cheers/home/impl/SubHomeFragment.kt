/*
 * Reads the tab type, tab name and position from the fragment arguments in onCreate and hands them
 * to a SubHomeHelper; loadData then asks the view model registered as "main" to load that tab
 * type.
 */
package com.netease.cheers.home.impl

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import home.HomeViewModel
import home.TabRecommendUserViewModel
import com.netease.appcommon.base.FragmentBase
import home.tab.SubHomeHelper
import tabs.HomeTabIds

class SubHomeFragment : FragmentBase() {
    private val viewModelLazy = lazy {
        ViewModelProvider(requireActivity()).get(HomeViewModel::class.java)
    }
    private var position = 0
    private var tabType = ""
    private var tabName = ""

    override fun loadData(bundle: Bundle?) {
        val model = getViewModel("main") as TabRecommendUserViewModel
        model.load(tabType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle or a missing key falls back to empty strings and position 0,
        // so none of these fields is ever null.
        tabType = arguments?.getString("tabType", "") ?: ""
        tabName = arguments?.getString("tabName", "") ?: ""
        position = arguments?.getInt("position", 0) ?: 0
        addHelper(SubHomeHelper(HomeTabIds.SUB_HOME_ID, this, tabName, tabType, position))
    }
}
