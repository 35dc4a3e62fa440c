package messagedecode

/**
 * What a ChainDecoder sees while it runs: the message being decoded, whether its session has been
 * read, and a way to hand the message on to the next decoder.
 */
interface DecodeChain<T> {
    val message: T?

    fun read(): Boolean

    /**
     * Runs the next decoder in the chain and returns its text; past the last decoder the text is
     * empty.
     */
    fun decodeNext(): CharSequence
}
