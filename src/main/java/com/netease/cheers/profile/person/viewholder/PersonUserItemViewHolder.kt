/*
 * Builds a profile's basic facts as two columns of label and value lines. render reads a
 * PersonUserInfo item, formats height and weight through string templates, takes an age value from
 * the birthday and picks a location, using "-" for anything missing. makeContentLeft and
 * makeContentRight turn those values into labelled ContentItem lists. Each list is rendered as
 * spannable TextViews into its own container after that container is cleared. Items that are not
 * PersonUserInfo hide the whole row.
 */
package com.netease.cheers.profile.person.viewholder

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.adapter2.ItemClickListener
import app.databinding.PersonUserBinding
import app.util4.DateUtils
import app.util4.DisplayUtils
import account.init.ProvinceNames
import binding.hideItem
import binding.showItem
import com.netease.cheers.profile.person.meta.PersonUserInfo
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import com.netease.cloudmusic.im.toValidInt
import res.ColorRes2
import res.StringRes2

class PersonUserItemViewHolder(val binding: PersonUserBinding) :
    TypeBindingViewHolder<Any, PersonUserBinding>(binding) {

    /**
     * One line of the panel: a localized label and its already formatted value.
     */
    inner class ContentItem(val title: String, val content: String)

    /**
     * Drops only empty values; "-" is not empty, so a field passed as "-" still produces a line.
     * The order of the checks sets the top-to-bottom order in the column.
     */
    private fun makeContentLeft(
        height: String,
        hometown: String,
        education: String,
        job: String
    ) = arrayListOf<ContentItem>().apply {
        if (height.isNotEmpty()) {
            add(ContentItem(context.getString(StringRes2.l1), height))
        }
        if (hometown.isNotEmpty()) {
            add(ContentItem(context.getString(StringRes2.F), hometown))
        }
        if (education.isNotEmpty()) {
            add(ContentItem(context.getString(StringRes2.D), education))
        }
        if (job.isNotEmpty()) {
            add(ContentItem(context.getString(StringRes2.R), job))
        }
    }

    /**
     * Same filtering as makeContentLeft, for the right column: weight, location, income, then the
     * star value.
     */
    private fun makeContentRight(
        weight: String,
        location: String,
        income: String,
        star: String
    ) = arrayListOf<ContentItem>().apply {
        if (weight.isNotEmpty()) {
            add(ContentItem(context.getString(StringRes2.E), weight))
        }
        if (location.isNotEmpty()) {
            add(ContentItem(context.getString(StringRes2.S), location))
        }
        if (income.isNotEmpty()) {
            add(ContentItem(context.getString(StringRes2.G), income))
        }
        if (star.isNotEmpty()) {
            add(ContentItem(context.getString(StringRes2.j1), star))
        }
    }

    override fun render(
        item: Any,
        position: Int,
        clickListener: ItemClickListener<Any>?
    ) {
        super.render(item, position, clickListener)

        val value = item as? PersonUserInfo
        if (value != null) {
            // Height stays "-" unless the value, after toInt and toValidInt, is above zero. For
            // example, 175 is formatted through the Q0 template with 175 as its integer argument.
            var height = "-"
            value.userBase?.height?.takeIf { it.toInt().toValidInt() > 0 }?.let {
                height = String.format(resources.getString(StringRes2.Q0), it.toInt())
            }

            var weight = "-"
            value.userBase?.weight?.takeIf { it.toInt().toValidInt() > 0 }?.let {
                weight = String.format(resources.getString(StringRes2.R0), it.toInt())
            }

            var age = "-"
            // Only a birthday above zero is used. The result of DateUtils.getMonthName becomes the
            // age text, and a null result falls back to "-".
            value.userBase?.birthday?.takeIf { it.toLong() > 0 }?.let {
                age = DateUtils.getMonthName(it.toLong()) ?: "-"
            }

            // Prefer the located city, otherwise resolve province/city codes of the profile
            var location = "-"
            // A non-empty located city wins. Otherwise a profile city or province code that parses
            // to 0 keeps "-", and only then are the codes resolved through ProvinceNames.cityName.
            // A code that is not a number skips the 0 check and is passed as 0, so province "11"
            // with city "abc" calls cityName with 11 and 0.
            if (!TextUtils.isEmpty(value.locationDto?.city)) {
                value.locationDto?.city?.let { location = it }
            } else if (value.userBase?.city?.toIntOrNull() == 0 ||
                value.userBase?.province?.toIntOrNull() == 0
            ) {
                location = "-"
            } else {
                ProvinceNames.cityName(
                    context,
                    value.userBase?.province?.toIntOrNull() ?: 0,
                    value.userBase?.city?.toIntOrNull() ?: 0
                )?.let { location = it }
            }

            // Hometown, education and job are passed as "-", which is not empty, so the left
            // column always gets at least those three lines.
            val contentLeft = makeContentLeft(
                height, "-", "-", "-"
            )

            // Income is likewise fixed at "-". The right column lists weight, location, income and
            // the age value in that order.
            val contentRight = makeContentRight(
                weight, location, "-",  age
            )

            // Each column is checked separately, so the left column's showItem below can follow a
            // hideItem here and show the row again.
            if (contentRight.isNotEmpty()) {
                showItem()
                // Clearing first keeps a rebind from appending a second set of lines.
                binding.rightContainer.removeAllViews()
                contentRight.map { item ->
                    TextView(context).apply {
                        val spannable = SpannableStringBuilder()
                        spannable.append(item.title)
                        // The label takes color L, and the two spaces plus the value take color M,
                        // because the second span starts at the label's end. With a 2-character
                        // label and value "170cm", the first span covers 0 to 2 and the second
                        // covers 2 to 9.
                        spannable.setSpan(
                            ForegroundColorSpan(context.resources.getColor(ColorRes2.L)),
                            0,
                            item.title.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        spannable.append("  ")
                        spannable.append(item.content)
                        spannable.setSpan(
                            ForegroundColorSpan(context.resources.getColor(ColorRes2.M)),
                            item.title.length,
                            spannable.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        text = spannable
                        includeFontPadding = false
                        textSize = 14f
                        gravity = Gravity.CENTER_VERTICAL
                        compoundDrawablePadding = DisplayUtils.dpToPx(8f)
                    }
                }.forEach { tv ->
                    binding.rightContainer.addView(tv, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // Every line gets a 15dp start margin and a 15dp top margin.
                        marginStart = DisplayUtils.dpToPx(15f)
                        topMargin = DisplayUtils.dpToPx(15f)
                    })
                }
            } else {
                hideItem()
            }

            if (contentLeft.isNotEmpty()) {
                showItem()
                binding.leftContainer.removeAllViews()
                // Builds the left column's lines the same way as the right column's, without the
                // compound drawable padding.
                contentLeft.map { item ->
                    TextView(context).apply {
                        val spannable = SpannableStringBuilder()
                        spannable.append(item.title)
                        spannable.setSpan(
                            ForegroundColorSpan(context.resources.getColor(ColorRes2.L)),
                            0,
                            item.title.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        spannable.append("  ")
                        spannable.append(item.content)
                        spannable.setSpan(
                            ForegroundColorSpan(context.resources.getColor(ColorRes2.M)),
                            item.title.length,
                            spannable.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        text = spannable
                        includeFontPadding = false
                        textSize = 14f
                        gravity = Gravity.CENTER_VERTICAL
                    }
                }.forEach { tv ->
                    binding.leftContainer.addView(tv, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        marginStart = DisplayUtils.dpToPx(15f)
                        topMargin = DisplayUtils.dpToPx(15f)
                    })
                }
            } else {
                hideItem()
            }
        } else {
            // An item that is not PersonUserInfo hides the row and leaves both containers as they
            // were.
            hideItem()
        }
    }

}
