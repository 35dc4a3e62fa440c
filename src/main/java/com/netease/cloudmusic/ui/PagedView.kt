/*
 * Callback contract for a view tied to a pager; only view and onPageScrollStateChanged lack
 * defaults, so implementers must supply both.
 */
package com.netease.cloudmusic.ui

import android.view.View
import androidx.annotation.Px

interface PagedView {
    val view: View

    fun initPageCount(itemCount: Int) {}

    fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        @Px positionOffsetPixels: Int
    ) {
    }

    fun onPageSelected(position: Int) {}

    fun onPageScrollStateChanged(state: Int)
}
