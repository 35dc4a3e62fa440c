/*
 * Pairs an optional list, empty by default, with a timestamp that defaults to zero.
 */
package app.pool

class TimedList<T>(val list: List<T>? = emptyList(), val timestamp: Long = 0L)
