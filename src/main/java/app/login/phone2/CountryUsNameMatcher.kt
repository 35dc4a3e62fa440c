/*
 * Searches only the name stored under key "US", case-insensitively; countries without that entry
 * never match.
 */
package app.login.phone2

import com.netease.cheers.user.page.widget.countrycode.CountryCalling
import java.util.Locale

class CountryUsNameMatcher : CountryMatcher {
    override fun matches(countryCalling: CountryCalling, queryKey: String): Boolean {
        val usName = countryCalling.names["US"] ?: return false
        return usName.uppercase(Locale.getDefault())
            .contains(queryKey.uppercase(Locale.getDefault()))
    }
}
