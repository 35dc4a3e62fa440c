/*
 * Backs a status-paged list of country calling entries with its own list, serving count and items
 * from it; each bound row runs the base binding first and then renders its entry.
 */
package app.profile.holder

import android.view.View
import app.adapter2.ItemClickListener
import com.netease.cheers.user.page.fragment.LoginSelectCountryQueryViewHolder
import com.netease.cheers.user.page.widget.countrycode.CountryCalling
import com.netease.cloudmusic.common.nova.autobind.TypeBindingAdapter

class CountryCodeAdapter(itemClickListener: ItemClickListener<CountryCalling>?, retry: View.OnClickListener?) :
    TypeBindingAdapter<CountryCalling, LoginSelectCountryQueryViewHolder>(itemClickListener, retry) {

    private val countries: MutableList<CountryCalling> = ArrayList()
    override fun getRealItemCount(): Int {
        return countries.size
    }

    override fun getItem(position: Int): CountryCalling {
        return countries[position]
    }

    override fun onBindNormalViewHolder(holder: LoginSelectCountryQueryViewHolder, position: Int) {
        super.onBindNormalViewHolder(holder, position)
        holder.render(getItem(position))
    }

    /**
     * Clears and refills the same list instance rather than replacing it, and redraws every row,
     * since no per-item difference is computed.
     */
    fun updateCountries(data: List<CountryCalling>) {
        countries.clear()
        countries.addAll(data)
        notifyDataSetChanged()
    }
}
