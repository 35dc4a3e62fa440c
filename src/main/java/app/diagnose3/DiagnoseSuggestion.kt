/*
 * Builds diagnosis guidance entries from the object stored under a tag in
 * NetworkDiagnoseConfig.diagnoseReasonConfig. The factory copies that object's Topic and TagDesc,
 * then pairs its Titles and Guides arrays by index into SuggestionPage objects. Equality and
 * hashing use only tag, so entries sharing a tag collapse into one in sets and map keys.
 */
package app.diagnose3

import kotlin.math.min

/**
 * 解析引导条目，基于[NetworkDiagnoseConfig]的解析原因配置生成
 */
class DiagnoseSuggestion {

    /**
     * 引导项原因码
     */
    var code = 0

    /**
     * 引导项原因标签，对应[NetworkDiagnoseConfig]配置[Factory.buildAnalyseItem]的key
     */
    var tag = "None"

    /**
     * 引导项描述，对应配置项的TagDesc
     */
    var description = "None"

    /**
     * 分组
     */
    var group: String? = null

    /**
     * 引导项主题，对应配置项的Topic
     */
    var topic: String? = null

    /**
     * 引导条目页，[tag]对应的[NetworkDiagnoseConfig]配置中，Titles和Guides的键值对，每个键值对对应一项[SuggestionPage]
     */
    val pages: MutableList<SuggestionPage> = ArrayList()

    /**
     * Compares tag alone; code, group, topic and pages are ignored, which keeps equals consistent
     * with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as DiagnoseSuggestion
        return tag == other.tag
    }

    override fun hashCode(): Int {
        return tag.hashCode()
    }

    companion object Factory {
        @JvmStatic
        fun buildAnalyseItem(
            tag: String, code: Int, group: String, extraInfo: String? = null
        ): DiagnoseSuggestion? {
            // When the config has no object for this tag, the let below is skipped and the factory
            // returns null.
            val obj =
                NetworkDiagnoseConfig.diagnoseReasonConfig.optJSONObject(tag)
            return obj?.let {
                val item = DiagnoseSuggestion()
                item.tag = tag
                item.code = code
                item.group = group
                // optString yields an empty string, not null, when Topic or TagDesc is absent.
                item.topic = it.optString("Topic")
                item.description = it.optString("TagDesc")
                val titles = it.optJSONArray("Titles")
                val guides = it.optJSONArray("Guides")
                // Pages follow the shorter array: 3 titles and 2 guides give 2 pages, and a
                // missing array gives none.
                val pageCount = min(titles?.length() ?: 0, guides?.length() ?: 0)
                for (i in 0 until pageCount) {
                    val page = SuggestionPage()
                    page.title = titles?.optString(i)
                    page.guide = guides?.optString(i)
                    // extraInfo goes only to the first page, so it is lost when pageCount is zero.
                    if (i == 0) page.extraInfo = extraInfo
                    item.pages.add(page)
                }
                item
            }
        }

    }
}
