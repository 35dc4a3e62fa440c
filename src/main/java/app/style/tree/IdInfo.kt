/*
 * Carries an id string as a ValueInfo for style dispatch.
 */
package app.style.tree

class IdInfo(id: String): ValueInfo(id)
