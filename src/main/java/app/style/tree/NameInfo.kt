/*
 * Carries a name string as a ValueInfo for style dispatch.
 */
package app.style.tree

class NameInfo(name: String): ValueInfo(name)
