/*
 * Tells whether a CountryCalling's countryCode is "CN", ignoring letter case.
 */
package app.user.countrycode

import com.netease.cheers.user.page.widget.countrycode.CountryCalling

val CountryCalling.isChinese: Boolean get() = countryCode.equals("CN", true)
