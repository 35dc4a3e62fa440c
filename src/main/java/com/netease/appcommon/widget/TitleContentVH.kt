/*
 * Holder for section title rows. bindTitle passes the row view, section letter and
 * additional-title values to the SectionBinder and does nothing when none is set.
 */
package com.netease.appcommon.widget

import android.view.View

internal class TitleContentVH<T>(
        itemView: View,
        mRender: SectionBinder<T>?
) : ContentVH<T>(itemView, mRender) {

    private val renderer: SectionBinder<T>?

    init {
        this.renderer = mRender
    }

    fun bindTitle(letter: Char, isAddition: Boolean, additionalTitle: String) {
        renderer?.apply {
            bindSection(itemView, letter, isAddition, additionalTitle)
        }
    }

}
