/*
 * Binds section headers and data rows onto supplied views for a sectioned list.
 */
package com.netease.appcommon.widget

import android.view.View

abstract class SectionBinder<T> {
    abstract fun bindSection(view: View, letter: Char, isAddition: Boolean, additionalTitle: String)
    abstract fun bind(view: View, data: T)
}
