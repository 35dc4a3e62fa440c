/*
 * Replaces the toolbar's built-in title with a TextView taken from an inflated layout. setTitle
 * writes only to that view, while colour changes go to both it and the parent.
 */
package com.netease.appcommon.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import app.util3.BindingAdapters
import com.netease.cloudmusic.ui.NeteaseMusicToolbar
import res.LayoutIds
import res.ViewIds

class CenterTitleToolbar : NeteaseMusicToolbar {
    private var titleView: TextView? = null
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }
    private fun init() {
        // Clears the parent's own title so it does not show beside the inflated one.
        super.setTitle(null)
        // With attach set to true, inflate returns this toolbar, so the lookup below searches its
        // whole child tree.
        val view = LayoutInflater.from(context).inflate(LayoutIds.J, this, true)
        titleView = view.findViewById<TextView>(ViewIds.c0)
        titleView?.let { BindingAdapters.fakeBoldText(it, true) }
    }

    override fun getTitleTextView(): TextView? {
        // Falls back to the parent's view if the lookup found nothing.
        return titleView ?: super.getTitleTextView()
    }

    override fun setTitle(title: CharSequence?) {
        titleView?.text = title
        titleView?.isSelected = true
    }
    override fun setTitleTextColor(color: ColorStateList) {
        super.setTitleTextColor(color)
        titleView?.setTextColor(color)
    }
    fun setTitleVisible(visibility: Int) {
        titleView?.visibility = visibility
    }

}
