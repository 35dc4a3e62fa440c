/*
 * Matches on dialling code as digit text, unchanged: query "86" matches 86 and 886.
 */
package app.login.phone2

import com.netease.cheers.user.page.widget.countrycode.CountryCalling

class CountryCodeMatcher : CountryMatcher {
    override fun matches(countryCalling: CountryCalling, queryKey: String): Boolean {
        return countryCalling.code.toString().contains(queryKey)
    }
}
