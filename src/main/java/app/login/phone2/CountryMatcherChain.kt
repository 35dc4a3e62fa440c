/*
 * Holds matchers in insertion order; a country matches when any one accepts it, and an empty chain
 * matches nothing.
 */
package app.login.phone2

import com.netease.cheers.user.page.widget.countrycode.CountryCalling

class CountryMatcherChain {
    private val matchers = mutableListOf<CountryMatcher>()

    fun addMatcher(clazz: Class<out CountryMatcher>) {
        // Instantiated reflectively, so each matcher class needs an accessible no-argument
        // constructor.
        matchers.add(clazz.newInstance())
    }

    fun matches(countryCalling: CountryCalling, queryKey: String): Boolean {
        return matchers.any { it.matches(countryCalling, queryKey) }
    }
}
