/*
 * Extension helpers that pair a receiver Int or Long with a second value as IntPair, LongPair or
 * LongObjectPair.
 */
package app.primitives

fun <B> Int.intPairOf(that: B): IntPair<B> {
    return IntPair(this, that)
}

fun Long.longPairOf(that: Long): LongPair {
    return LongPair(this, that)
}

fun <B> Long.longObjectPairOf(that: B): LongObjectPair<B> {
    return LongObjectPair(this, that)
}
