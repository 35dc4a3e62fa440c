/*
 * Carries a tag string as a ValueInfo for style dispatch.
 */
package app.style.tree

class TagInfo(tag: String): ValueInfo(tag)
