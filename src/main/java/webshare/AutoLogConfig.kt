package webshare

import java.io.Serializable

/**
 * Extras that ride along with a web page share (as ShareContent2.extraData and in the share result
 * broadcast), so the result can be reported back to the page's callback.
 */
class AutoLogConfig : Serializable {
    @JvmField
    var callback: String? = null
}
