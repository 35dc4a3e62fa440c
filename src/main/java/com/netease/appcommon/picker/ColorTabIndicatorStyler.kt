/*
 * Styles a ColorTabLayout's selected-tab indicator once, when constructed, then puts it on the
 * first tab; the object keeps no state afterwards.
 */
package com.netease.appcommon.picker

import android.content.Context
import com.netease.cloudmusic.ui.tab.ColorTabLayout
import resources.R
import app.util4.dpToPxInt

class ColorTabIndicatorStyler(tabLayout: ColorTabLayout, context: Context) {

    init {
        tabLayout.setSelectedTabIndicatorHeight(dpToPxInt(3))
        tabLayout.setSelectedTabIndicatorLength(dpToPxInt(16))
        tabLayout.setIndicatorVerticalOffset(dpToPxInt(7))
        tabLayout.setSelectedTabIndicatorColor(context.resources.getColor(R.color.tab_indicator))

        // Places the indicator on tab 0 with no scroll offset, so it starts under the first tab.
        tabLayout.setScrollPosition(0, 0f, true)
    }
}
