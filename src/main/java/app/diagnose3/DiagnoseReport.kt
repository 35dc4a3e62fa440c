/*
 * Collects a diagnosis outcome: a normal flag, a title, a description and suggestion pages, with
 * the private fields visible only through toString.
 */
package app.diagnose3

class DiagnoseReport {
    private var isNormal = true
    private var title: String? = null
    private var desc: String? = null
    /**
     * Exposed as a mutable list so that callers append suggestion pages directly.
     */
    val suggestions: MutableList<SuggestionPage> = ArrayList<SuggestionPage>()

    fun setDesc(desc: String?) {
        this.desc = desc
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setNormal(normal: Boolean) {
        isNormal = normal
    }

    override fun toString(): String {
        return "[isNormal = " + isNormal + ", title = " + title + ", desc = " + desc + ", suggestions = " + suggestions + "]"
    }
}
