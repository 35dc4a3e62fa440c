/*
 * Label list plus optional arrow link, as built by toPersonTags, for the Tag view type.
 */
package com.netease.cheers.profile.person.meta

import com.netease.cheers.user.i.meta.LabelMeta

class PersonTags(val tags: List<LabelMeta>? = null, val arrow: String? = null) : IPersonItem() {
    init {
        viewType = PageKey.Tag
    }
}
