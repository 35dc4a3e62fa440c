/*
 * Only the query is uppercased, so countryCode must already be stored in uppercase for "cn" to
 * match.
 */
package app.login.phone2

import com.netease.cheers.user.page.widget.countrycode.CountryCalling
import java.util.Locale

class CountryIsoMatcher : CountryMatcher {
    override fun matches(countryCalling: CountryCalling, queryKey: String): Boolean {
        return countryCalling.countryCode.contains(queryKey.uppercase(Locale.getDefault()))
    }
}
