/*
 * Returns a city's name by id, falling back to a lookup by province and city when the id search
 * fails.
 */
package account.init

import android.content.Context
import app.util4.CityLookup

object ProvinceNames {

    fun cityName(context: Context, provinceId: Int, cityId: Int): String {
        val cityInfo = CityLookup.create(context).findCity(cityId)
        if (cityInfo != null) {
            return cityInfo.cityName
        }
        return CityLookup.create(context).getCityName(provinceId, cityId)
    }

}
