/*
 * Declares one predicate that decides whether a given URL is accepted.
 */
package urlfilter

import java.net.URL

interface UrlFilter {
    fun accepts(url: URL): Boolean
}
