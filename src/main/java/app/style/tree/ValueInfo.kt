/*
 * Abstract TreeInfo keeping one private string; IdInfo, NameInfo and TagInfo extend it.
 */
package app.style.tree

abstract class ValueInfo(private val value: String) : TreeInfo
