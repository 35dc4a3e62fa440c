package listen

import liveplayer.LiveDataSource

/**
 * Source of a SimpleListenPlayer: the url, and an optional request header sent with it.
 */
open class SimpleListenDataSource : LiveDataSource {

    var url: String = ""

    var headerName: String? = null

    var headerValue: String? = null
}
