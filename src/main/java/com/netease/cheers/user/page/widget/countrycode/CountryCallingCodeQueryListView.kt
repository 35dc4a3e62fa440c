/*
 * Plugs country calling codes into the generic letter-indexed list. It supplies the grouper that
 * sorts CountryCalling items into sections, the binder that draws each row, and the layouts for
 * rows and section headers.
 */
package com.netease.cheers.user.page.widget.countrycode

import android.content.Context
import android.util.AttributeSet

import app.user.countrycode.CountryCodeIndexer
import app.user.countrycode.CountryCodeItemBinder

import com.netease.appcommon.widget.LetterIndexListView
import com.netease.appcommon.widget.SectionBinder
import com.netease.appcommon.widget.SectionGrouper

import res.LayoutIds

import java.util.Locale

class CountryCallingCodeQueryListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LetterIndexListView<CountryCalling>(context, attrs, defStyleAttr) {

    override fun createProvider(): SectionGrouper<CountryCalling> {
        return CountryCodeIndexer()
    }

    override fun getContentLayoutId(): Int {
        return LayoutIds.countryCodeContent
    }

    override fun createRenderer(): SectionBinder<CountryCalling> {
        // The device's region code is read once, when the binder is created, and handed to it.
        return CountryCodeItemBinder(Locale.getDefault().country)
    }

    override fun getHeaderLayoutId(): Int {
        return LayoutIds.countryCodeHeader
    }
}
