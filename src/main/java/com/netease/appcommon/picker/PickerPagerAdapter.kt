/*
 * ViewPager2 adapter over a replaceable list of ready-made fragments; setFragments swaps the list
 * and refreshes the pager.
 */
package com.netease.appcommon.picker

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class PickerPagerAdapter(private val activity: FragmentActivity) : FragmentStateAdapter(activity) {

    private val fragments = ArrayList<Fragment>()

    override fun createFragment(position: Int): Fragment {
        // Returns the stored instance rather than creating one, so each position maps to the
        // fragment passed to setFragments.
        return fragments[position]
    }

    fun setFragments(newFragments: List<Fragment>) {
        fragments.clear()
        fragments.addAll(newFragments)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

}
