@file:JvmName("PageKeyKt")

package com.netease.cheers.profile.person.meta

import com.netease.cheers.user.i.meta.LabelMeta
import com.netease.cheers.user.i.meta.ProfileCenter
import app.ext.getStringSafe
import res.StringRes2
import webshare.UrlResolver

fun ProfileCenter.toPersonTags(): PersonTags {
    val mutableListOf = mutableListOf(
        LabelMeta(
            getStringSafe(StringRes2.editLabels),
            null,
            "#00000000",
            "#992B2147",
            "#802B2147",
            0.5f,
            UrlResolver.resolveUrl("h5_editlabels")
        )
    )
    // The arrow link is only set when the profile is the current user's; others get null.
    val arrow = if (isMe) {
        UrlResolver.resolveUrl("h5_editlabels")
    } else {
        null
    }
    // The edit-label entry, like its arrow, is only for the current user's own profile; others
    // get no tags, which hides the row.
    return PersonTags(if (isMe) mutableListOf else emptyList(), arrow)
}
