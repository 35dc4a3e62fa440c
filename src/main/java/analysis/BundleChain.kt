package analysis

/**
 * What the diagnoses found, gathered while they run, and the analysis the report ends with.
 */
class BundleChain {

    private var ipListEmpty = false
    private var networkUnavailable = false
    private var apiUnreachable = false

    fun setIpListEmpty(empty: Boolean) {
        ipListEmpty = empty
    }

    fun setNetworkUnavailable(unavailable: Boolean) {
        networkUnavailable = unavailable
    }

    fun setApiUnreachable(unreachable: Boolean) {
        apiUnreachable = unreachable
    }

    /**
     * One line per finding; null when nothing was found wrong.
     */
    fun analysis(): String? {
        val lines = mutableListOf<String>()
        if (networkUnavailable) lines.add("network unavailable")
        if (ipListEmpty) lines.add("no server address known")
        if (apiUnreachable) lines.add("api host unreachable")
        return if (lines.isEmpty()) null else lines.joinToString("\n")
    }
}
