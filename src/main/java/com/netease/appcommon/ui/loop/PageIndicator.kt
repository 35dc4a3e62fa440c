/*
 * Sets what a carousel indicator must provide: its own view and layout parameters. It also gets
 * the real page count, then real-page selection, scroll and scroll-state events.
 */
package com.netease.appcommon.ui.loop

import android.view.View
import android.view.ViewGroup
import androidx.annotation.Px

/**
 * 轮播图的指示器
 *
 */
interface PageIndicator {
    /**
     * 返回指示器对应的View
     */
    fun getView(): View?

    /**
     * 返回指示器的布局参数
     */
    fun getIndicatorLayoutParams(): ViewGroup.LayoutParams?

    /**
     * 初始化总共有多少页，方面处理指示器对应的UI显示状态
     *
     * @param count
     */
    fun initPageCount(count: Int)
    /**
     * These defaults do nothing, so an indicator overrides only the events it uses.
     */
    fun onPageSelected(position: Int) {}
    fun onPageScrolled(position: Int, positionOffset: Float, @Px positionOffsetPixels: Int) {}
    fun onPageScrollStateChanged(state: Int) {}
}
