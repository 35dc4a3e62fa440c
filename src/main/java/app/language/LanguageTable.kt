/*
 * Maps language codes between three naming systems, android, server and front, held in
 * LanguageItem entries. convert scans items in order and returns the matching entry's field in the
 * target system. translate looks up the android code by exact key, then by the part before the
 * first hyphen. The lists and indexes are read here but never written.
 */
package app.language

import com.netease.cloudmusic.live.ilanguage.LanguageItem

abstract class LanguageTable {

    protected val items = ArrayList<LanguageItem>()

    protected val keyIndex = HashMap<String, LanguageItem>()

    protected val prefixIndex = HashMap<String, LanguageItem>()

    /** 以下属性由子类实现，需要覆盖 */

    abstract val languageTag: String

    /**
     * Same ArrayList typed as a read-only List, so later additions to items show through.
     */
    val itemsView: List<LanguageItem> = items

    /** 以下是语言条目相关方法 */

    fun convert(
        key: String,
        fromType: Int,
        toType: Int
    ): String {
        // types: 1 = android, 2 = server, 3 = front, anything else = android
        val item = items.firstOrNull {
            // The first match in list order wins when several items share a code.
            when (fromType) {
                1 -> it.android == key
                2 -> it.server == key
                3 -> it.front == key
                else -> it.android == key
            }
        }
        if (item != null) {
            return when (toType) {
                1 -> item.android
                2 -> item.server
                3 -> item.front
                else -> item.android
            }
        }
        // An unmatched key comes back unchanged, unlike translate, which returns an empty string.
        return key
    }

    /**
     * 指定一个key去查找对应系统的语言
     */
    fun translate(key: String): String {
        // For example, "zh-TW" missing from keyIndex falls back to prefixIndex["zh"].
        return findAndroid(key).ifEmpty {
            lookupByPrefix(key)
        }
    }

    fun findAndroid(key: String): String {
        return keyIndex[key]?.android ?: ""
    }

    private fun lookupByPrefix(key: String): String {
        // split always yields at least one element, so it[0] is the whole key when no hyphen is
        // present.
        return key.split("-").let {
            if (!it.isNullOrEmpty()) {
                prefixIndex[it[0]]?.android ?: ""
            } else {
                ""
            }
        }
    }
}
