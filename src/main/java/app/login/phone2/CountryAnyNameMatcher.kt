/*
 * Matches a country when any of its stored names contains the query, ignoring case under the
 * default locale.
 */
package app.login.phone2

import com.netease.cheers.user.page.widget.countrycode.CountryCalling
import java.util.Locale

class CountryAnyNameMatcher : CountryMatcher {
    override fun matches(countryCalling: CountryCalling, queryKey: String): Boolean {
        // Each key is uppercased before the lookup, so an entry counts only when its uppercased
        // key is also present in names.
        return countryCalling.names.keys.any { countryCode ->
            countryCalling.names[countryCode.uppercase(Locale.getDefault())]?.uppercase(Locale.getDefault())
                ?.contains(queryKey.uppercase(Locale.getDefault())) ?: false
        }
    }
}
