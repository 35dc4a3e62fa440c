package messagedecode

import app.AppContext

/**
 * Walks the decoders in list order. Each decodeNext call runs the next decoder once, with the
 * application context, so a chain object serves a single decode.
 */
class DecodeChainImpl<T>(
    private val decoders: List<ChainDecoder<T>>,
    private val read: Boolean,
    override val message: T?
) : DecodeChain<T> {
    private var index = 0

    override fun read(): Boolean = read

    override fun decodeNext(): CharSequence {
        if (index >= decoders.size) {
            return ""
        }
        val decoder = decoders[index++]
        return decoder.decode(this, AppContext.context)
    }
}
