/*
 * Binds section headers and country rows, and on a row click passes the chosen CountryCalling to
 * the activity-scoped CountryCallingViewModel.
 */
package app.user.countrycode

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.viewmodel2.CountryCallingViewModel
import com.netease.appcommon.widget.SectionBinder
import com.netease.cheers.user.page.widget.countrycode.CountryCalling
import resources.ViewIds
import java.util.Locale

class CountryCodeItemBinder(
    private val country: String
) : SectionBinder<CountryCalling>() {
    private val locale = Locale.getDefault()

    override fun bindSection(view: View, letter: Char, isAddition: Boolean, additionalTitle: String) {
        // Addition sections show additionalTitle instead of the letter; the !! throws if the
        // layout lacks the sectionLetter view.
        view.findViewById<TextView>(ViewIds.sectionLetter)!!.text = if (!isAddition) "$letter" else additionalTitle
    }

    override fun bind(view: View, data: CountryCalling) {
        val tvCountryName = view.findViewById<TextView>(ViewIds.countryName)!!
        val tvCountryCode = view.findViewById<TextView>(ViewIds.countryCode)!!
        // The name is looked up under the upper-cased country string ("gb" becomes "GB"), falling
        // back to the "US" entry; if both are missing, the text is set to null.
        tvCountryName.text = data.names[country.uppercase(locale)] ?: data.names["US"]
        tvCountryCode.text = "+${data.code}"
        view.setOnClickListener { onItemClick(view, data, it) }
    }

    private fun onItemClick(view: View, data: CountryCalling, clickedView: View) {
        // If the view's context is not a FragmentActivity, for example a wrapped context, the
        // click does nothing.
        val activity = view.context as? FragmentActivity
        activity?.let {
            // Because the provider is scoped to the activity, it returns the same instance that
            // other users of that activity get, so they receive the selection.
            val vm = ViewModelProvider(it)[CountryCallingViewModel::class.java]
            vm.selectCountry(data)
        }
    }
}
