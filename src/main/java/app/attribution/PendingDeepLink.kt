/*
 * Carries a deferred deep link's resolved URL and its scene tag.
 */
package app.attribution

class PendingDeepLink(val url: String, val scene: String)
