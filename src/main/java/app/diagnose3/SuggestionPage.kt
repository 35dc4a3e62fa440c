/*
 * One guidance page holding a title, guide text and extra info, exposed through toMap under
 * matching keys.
 */
package app.diagnose3

class SuggestionPage : JsonMapModel() {

    var title: String? = null
    var guide: String? = null
    var extraInfo: String? = null

    override fun toMap(): Map<String, Any?> {
        return mapOf(
            "title" to title,
            "guide" to guide,
            "extraInfo" to extraInfo,
        )
    }

}
