/*
 * Data binding adapters that let layout XML set a CheersArrowItem's title, content text and
 * content text colour through the arrowTitle, arrowContent and contentColor attributes.
 */
package com.netease.appcommon.widget

import androidx.databinding.BindingAdapter

object CheersArrowBindings {

    @BindingAdapter("arrowTitle")
    @JvmStatic
    fun setArrowTitle(arrowItem: CheersArrowItem, title: String) {
        arrowItem.setTitle(title)
    }

    @BindingAdapter("arrowContent")
    @JvmStatic
    fun setArrowContent(arrowItem: CheersArrowItem, content: String) {
        arrowItem.setContent(content)
    }

    @BindingAdapter("contentColor")
    @JvmStatic
    fun setContentColor(arrowItem: CheersArrowItem, color: Int) {
        // The value is used as a colour value, as TextView.setTextColor(Int) expects, not as a
        // resource id.
        arrowItem.getContentTextView().setTextColor(color)
    }
}
