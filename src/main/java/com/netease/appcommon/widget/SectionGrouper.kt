/*
 * Supplies section letters and buckets the data items under each letter.
 */
package com.netease.appcommon.widget

abstract class SectionGrouper<T> {
    abstract val letters: List<Char>
    abstract fun groupByLetter(letter: List<Char>, data: List<T>): Map<Char, List<T>>
}
