/*
 * Builds template card models from loosely typed map data, such as decoded JSON, and converts them
 * into TemplateCard objects. Each parse method casts its input to a map and reads string fields by
 * key. toTemplateCard then copies these fields across and hands nested conversion to toCard and
 * toPlaceHolder.
 */
package com.netease.cheers.message

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KTemplateCard(
    var template: String? = null,
    val placeholderList: List<KPlaceHolder>? = null,
    val card: KCard? = null,
) : KAbsModel() {
    companion object {
        /**
         * Returns null, not an empty list, when data is not a list or is empty. Elements that are
         * not maps are dropped, so ["a", {"type": "x"}] yields one placeholder with type x and its
         * other fields null.
         */
        private fun parseKPlaceHolderList(data: Any?): List<KPlaceHolder>? {
            return (data as? List<*>)?.takeIf {
                it.isNotEmpty()
            }?.mapNotNull {
                KPlaceHolder.parse(it)
            }
        }

        /**
         * Any key whose value is missing or is not a String is left null. Input that is not a map
         * yields null rather than an empty card.
         */
        fun parse(data: Any?): KTemplateCard? {
            return (data as? Map<*, *>)?.let {
                KTemplateCard(
                    template = it["template"] as? String,
                    placeholderList = parseKPlaceHolderList(it["placeholderList"]),
                    card = KCard.parse(it["card"])
                )
            }
        }
    }

    fun toTemplateCard(): TemplateCard {
        return TemplateCard().also {
            it.template = template
            // A null placeholderList stays null on the result; otherwise the converted items go
            // into a new mutable list.
            it.placeholderList = placeholderList?.map {
                it.toPlaceHolder()
            }?.toMutableList()
            it.card = this.card?.toCard()
        }
    }

    @JsonClass(generateAdapter = true)
    data class KCard(
        var majorTitle: String? = null,
        var minorTitle: String? = null,
        var url: String? = null,
        var imgUrl: String? = null,
        var imgShape: String? = null,
    ) : KAbsModel() {
        fun toCard(): TemplateCard.Card {
            return TemplateCard.Card().also {
                it.majorTitle = majorTitle
                it.minorTitle = minorTitle
                it.url = url
                it.imgUrl = imgUrl
                it.imgShape = imgShape
            }
        }

        companion object {
            /**
             * Returns null when data is not a map; each field whose value is not a String becomes
             * null.
             */
            fun parse(data: Any?): KCard? {
                return (data as? Map<*, *>)?.let {
                    KCard(
                        majorTitle = it["majorTitle"] as? String,
                        minorTitle = it["minorTitle"] as? String,
                        url = it["url"] as? String,
                        imgUrl = it["imgUrl"] as? String,
                        imgShape = it["imgShape"] as? String
                    )
                }
            }
        }
    }

    @JsonClass(generateAdapter = true)
    data class KPlaceHolder(
        var type: String? = null,
        var text: String? = null,
        var url: String? = null,
        var value: String? = null,
    ) : KAbsModel() {
        fun toPlaceHolder(): TemplateCard.Placeholder {
            return TemplateCard.Placeholder().also {
                it.type = type
                it.text = text
                it.url = url
                it.value = value
            }
        }

        companion object {
            /**
             * Follows the same rule as KCard.parse: input that is not a map gives null, and values
             * that are not strings become null.
             */
            fun parse(data: Any?): KPlaceHolder? {
                return (data as? Map<*, *>)?.let {
                    KPlaceHolder(
                        type = it["type"] as? String,
                        text = it["text"] as? String,
                        value = it["value"] as? String,
                        url = it["url"] as? String
                    )
                }
            }
        }
    }
}
