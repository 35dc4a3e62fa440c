package messagedecode

import android.content.Context

/**
 * One step of a decode chain. It either returns the text for the message or passes it on with
 * chain.decodeNext(), so the order of the decoders sets their priority.
 */
interface ChainDecoder<T> {
    fun decode(chain: DecodeChain<T>, context: Context): CharSequence
}
