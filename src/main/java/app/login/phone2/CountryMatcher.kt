/*
 * One strategy for deciding whether a country entry fits a search query.
 */
package app.login.phone2

import com.netease.cheers.user.page.widget.countrycode.CountryCalling

interface CountryMatcher {
    fun matches(countryCalling: CountryCalling, queryKey: String): Boolean
}
