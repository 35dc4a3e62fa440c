/*
 * A mutable, serializable template definition holding a template string, its Placeholder list and
 * a card, each null until set.
 */
package com.netease.cheers.message.impl.detail.meta

import com.netease.cheers.message.TemplateCard.Card
import com.netease.cloudmusic.INoProguard
import java.io.Serializable

class TemplateCard : INoProguard, Serializable {
    var placeholderList: List<Placeholder>? = null
    var template: String? = null
    var card: Card? = null

    companion object {
        const val PLACEHOLDER = "{?}"
    }
}
