/*
 * Data binding adapters that fill two text views of a user card. One shows a description built
 * from age, height, weight and city; the other shows a tag line from the user's labels. When there
 * are no tags, the tag view shows a placeholder chosen by the viewer's gender, read from the
 * activity-scoped MessageListViewModel.
 */
package com.netease.cheers.message.impl

import android.text.TextUtils
import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import ext.formatStringSafe
import app.media.TimeUtils
import app.message.effect.MessageListViewModel
import strings.StringRes
import com.netease.cheers.message.impl.detail.holder.vh.UserIMCardInfo
import com.netease.cheers.message.impl.session.meta.loadString

/**
 * Binding adapters for UserCard item.
 */
object UserCardBindingAdapters {

    @JvmStatic
    @BindingAdapter("userCardDesc")
    fun setUserCardDesc(view: TextView, item: UserIMCardInfo?) {
        // A null item clears the text and returns early, so a recycled view does not keep
        // another item's description.
        item ?: run {
            view.text = ""
            return
        }

        // Parts keep the order age, height, weight, city. For example, height 170, weight 0, no
        // birthday and a set city give "170cm" and the city, joined by the separator. With no
        // parts the text is empty.
        val descriptions = mutableListOf<String>().apply {
            // The age entry is added only when a birthday is present; a missing birthday is
            // skipped.
            val birthday = item?.userProfile?.birthday ?: 0L
            if (birthday != 0L) {
                add("${TimeUtils.getAgeByBirthday(birthday)}岁")
            }

            val height = item?.userProfile?.height ?: 0
            if (height > 0) {
                add("${height}cm")
            }

            val weight = item?.userProfile?.weight ?: 0
            if (weight > 0) {
                add("${weight}kg")
            }

            val city = item?.profileCenter?.locationDto?.city

            if (!city.isNullOrEmpty()) {
                add(city)
            }
        }

        val joinToString = TextUtils.join(view.context.getString(StringRes.user_card_desc_separator), descriptions)
        view.text = joinToString
    }

    @JvmStatic
    @BindingAdapter("userCardTag")
    fun setUserCardTag(view: TextView, item: UserIMCardInfo?) {
        // Each label name is wrapped as #name#. A null item or a missing label list gives an empty
        // list and leads to the placeholder branch.
        val tags = item?.profileCenter?.taggingUserInfo?.labelList?.map { "#${it.name}#" } ?: emptyList()

        if (tags.isNotEmpty()) {
            val joinToString = TextUtils.join(view.context.getString(StringRes.user_card_tag_separator), tags)
            view.text = joinToString
        } else {
            // The view model can only be reached when the view's context is a FragmentActivity;
            // otherwise the text is cleared.
            val activity = view.context as? FragmentActivity

            if (activity != null) {
                val viewModel = ViewModelProvider(activity).get(MessageListViewModel::class.java)
                val own = viewModel.profileCenterLive.value

                // The wording depends on the gender of the viewing user
                val placeholder = if (own?.isFemale == true) {
                    loadString(StringRes.empty_tag_for_female)
                } else {
                    loadString(StringRes.empty_tag_default)
                }

                // The same placeholder fills both format arguments.
                view.text = formatStringSafe(StringRes.empty_tag_format, placeholder, placeholder)
            } else {
                view.text = ""
            }
        }
    }
}
