/*
 * Holds the state for a country calling code picker: whether the dialog is shown, the search
 * results and the chosen country. Each value lives in a private MutableLiveData and is exposed
 * only as a read-only LiveData view. The full and hot country lists come in through the
 * constructor and are never changed here. search filters the full list through a matcher chain.
 */
package app.viewmodel2

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.login.phone2.CountryAnyNameMatcher
import app.login.phone2.CountryCodeMatcher
import app.login.phone2.CountryIsoMatcher
import app.login.phone2.CountryMatcherChain
import app.login.phone2.CountryUsNameMatcher
import app.viewmodel3.LiveDataViewModel
import com.netease.cheers.user.page.widget.countrycode.CountryCalling

class CountryCallingViewModel(private val countryCallings: ArrayList<CountryCalling>, private val hotCountryCallings: ArrayList<CountryCalling>) : LiveDataViewModel() {

    private val showDialogState: MutableLiveData<Boolean> = MutableLiveData(false)
    private val showDialogLive: LiveData<Boolean> = showDialogState

    private val searchResultsState = MutableLiveData<List<CountryCalling>>()
    private val searchResultsLive: LiveData<List<CountryCalling>> = searchResultsState
    private val selectedCountryState = MutableLiveData<CountryCalling>()
    private val selectedCountryLive: LiveData<CountryCalling> = selectedCountryState
    /**
     * The chain is built only on the first non-empty search, because only that path reads
     * matcher.value. The four matchers are added in this order.
     */
    private val matcher = lazy {
        CountryMatcherChain().apply {
            addMatcher(CountryAnyNameMatcher::class.java)
            addMatcher(CountryCodeMatcher::class.java)
            addMatcher(CountryIsoMatcher::class.java)
            addMatcher(CountryUsNameMatcher::class.java)
        }
    }

    fun closeDialog() {
        showDialogState.value = false
    }

    fun getCountryCallings() = countryCallings
    fun getShowDialog() = showDialogLive
    fun getSearchResults(): LiveData<List<CountryCalling>> {
        return searchResultsLive
    }

    fun getSelectedCountry(): LiveData<CountryCalling> {
        return selectedCountryLive
    }

    /**
     * Returns null when there are no hot entries. Otherwise it returns a one-entry map whose key
     * is "Hot" and whose value is the hotCountryCallings list itself.
     */
    fun getHotCountryCallingsMap() = if (hotCountryCallings.isEmpty()) null else hotCountryCallings.run {
        mapOf("Hot" to this)
    }


    fun search(queryKey: String) {
        // An empty query gives an empty list, not every country. A query of only spaces is not
        // empty, so it still goes through the matcher.
        if (TextUtils.isEmpty(queryKey)) {
            searchResultsState.value = listOf()
        } else {
            searchResultsState.value = countryCallings.filter { matcher.value.matches(it, queryKey) }
        }
    }

    fun selectCountry(countryCalling: CountryCalling) {
        selectedCountryState.value = countryCalling
    }

    fun openDialog() {
        showDialogState.value = true
    }
}
