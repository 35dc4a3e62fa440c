package com.netease.cloudmusic.reactnative

/**
 * App version names such as "1.12.0": dot-separated numbers, compared part by part with missing
 * parts as 0, so "1.2" equals "1.2.0" and "1.10" is above "1.9". Anything after the numbers
 * ("1.2.0-beta", "1.2.0.1234 build") is ignored; a part that is not a number counts as 0.
 */
class VersionParser private constructor(private val parts: List<Int>) : Comparable<VersionParser> {

    override fun compareTo(other: VersionParser): Int {
        val size = maxOf(parts.size, other.parts.size)
        for (i in 0 until size) {
            val a = parts.getOrElse(i) { 0 }
            val b = other.parts.getOrElse(i) { 0 }
            if (a != b) {
                return a.compareTo(b)
            }
        }
        return 0
    }

    companion object {
        fun parse(version: String?): VersionParser {
            val numbers = version?.trim()?.takeWhile { it.isDigit() || it == '.' } ?: ""
            return VersionParser(numbers.split('.').filter { it.isNotEmpty() }.map { it.toIntOrNull() ?: 0 })
        }
    }
}
