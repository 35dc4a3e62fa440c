package messagedecode

/**
 * Turns a message into the one-line summary a session list shows. hasRead tells whether the
 * session has been read, for decoders that colour unread text differently.
 */
interface MessageDecoder<T> {
    fun decode(message: T, hasRead: Boolean): CharSequence
}
