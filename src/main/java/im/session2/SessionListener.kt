package im.session2

/**
 * Codes are plain ints; ChatSession2 sends 2, 3, 4 and 5.
 */
interface SessionListener {
    // type: 2 unread cleared, 3 deleted, 4 updated, 5 deleted silently
    fun onSessionChanged(property: ChatSession2, type: Int)
}
