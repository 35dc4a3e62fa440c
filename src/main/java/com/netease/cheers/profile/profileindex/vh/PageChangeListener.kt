/*
 * Page-change callback whose onPageSelected does nothing, so selecting a page triggers no action.
 */
package com.netease.cheers.profile.profileindex.vh

import androidx.viewpager2.widget.ViewPager2

class PageChangeListener: ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
    }
}
