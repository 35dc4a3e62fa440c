/*
 * Groups CountryCalling entries into A–Z sections by the value that getLetter returns.
 */
package app.user.countrycode

import com.netease.appcommon.widget.SectionGrouper
import com.netease.cheers.user.page.widget.countrycode.CountryCalling

class CountryCodeIndexer : SectionGrouper<CountryCalling>() {
    override val letters: List<Char> get() {
        return ('A'..'Z').toList()
    }

    override fun groupByLetter(
        letter: List<Char>,
        data: List<CountryCalling>
    ): Map<Char, List<CountryCalling>> {
        // linkedMapOf keeps keys in the order of the letter list, so sections come out in that
        // order.
        val result = linkedMapOf<Char, List<CountryCalling>>()
        // Each letter scans all of the data. Empty buckets and entries whose letter is not in the
        // list are dropped; for example, letters [A, B] with no B entries yield only key A.
        letter.forEach { c ->
            val bucket = data.filter { it.getLetter() == c }
            if (bucket.isNotEmpty()) {
                result[c] = bucket
            }
        }
        return result
    }
}
