/*
 * Renders one country row with its localized name and a "+code" dialling prefix. A tap reports the
 * country to the activity-scoped CountryCallingViewModel.
 */
package com.netease.cheers.user.page.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.netease.cheers.user.page.widget.countrycode.CountryCalling
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import app.databinding.DualTextBinding
import java.util.Locale
import app.viewmodel2.CountryCallingViewModel

class LoginSelectCountryQueryViewHolder(
    private val binding: DualTextBinding,
) : TypeBindingViewHolder<CountryCalling, DualTextBinding>(binding) {

    private fun openCountry(int: CountryCalling?, view: View) {
        // Rows whose context is not a FragmentActivity, such as a wrapped context, ignore the tap.
        val activity = view.context as? FragmentActivity ?: return
        val viewModel = ViewModelProvider(activity)[CountryCallingViewModel::class.java]
        // A null item selects nothing.
        int?.let { viewModel.selectCountry(int) }
    }

    fun render(item: CountryCalling?) {
        val names = item?.names
        binding.apply {
            // Name for the device's country, falling back to the "us" entry
            val name = names?.get(Locale.getDefault().country.uppercase(Locale.getDefault()))
                ?: names?.get("us")
            titleView.text = name
            subtitleView.text = "+${item?.code}"
            root.setOnClickListener {
                openCountry(item, it)
            }
        }
    }
}
