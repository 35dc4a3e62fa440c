package autolog

import app.language.LanguageTable
import com.netease.cloudmusic.live.ilanguage.LanguageItem

/**
 * The app's language table: English, which is also the default, and traditional Chinese. Each
 * entry is found by its Android tag and, for a tag the table lacks, by the language part before
 * "-".
 */
class AutoLogConfig : LanguageTable() {

    override val languageTag: String = "en-US"

    /**
     * The language used when the user has not picked one.
     */
    val default: String
        get() = languageTag

    init {
        add(LanguageItem("en-US", "en", "en-US", "English"))
        add(LanguageItem("zh-TW", "zh-TW", "zh-TW", "繁體中文"))
    }

    private fun add(item: LanguageItem) {
        items.add(item)
        keyIndex[item.android] = item
        prefixIndex.getOrPut(item.android.substringBefore("-")) { item }
    }
}
