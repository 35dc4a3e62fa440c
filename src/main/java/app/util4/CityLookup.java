/*
 * Resolves city ids to names or City objects from ProvinceRepository's data. getCityName scans the
 * full province list, while findCity only searches the two grouping provinces.
 */
package app.util4;

import android.content.Context;

import com.netease.cloudmusic.meta.Province;

import java.util.ArrayList;
import java.util.List;

public class CityLookup {

    /** The provinces. */
    private List<Province> provinces;
    private CityLookup(Context context, List<Province> provinces) {
        this.provinces = new ArrayList<Province>();
        this.provinces = provinces;
    }

    public static CityLookup create(Context context) {
        return new CityLookup(context, ProvinceRepository.getInstance().getProvinces());
    }

    /**
     * 返回居住地
     *
     * @return the city name
     */
    public String getCityName(int provinceId, int cityId) {
        // The loop does not stop at the first province whose id matches, so if several provinces
        // share provinceId, each one's cities are searched until one matches.
        for (final Province p : provinces)
            if (p.getId() == provinceId)
                for (final Province.City c : p.getCities()) {
                    if (c.getCityId() == cityId)
                        return c.getCityName();
                }
        return "";
    }
    /**
     * Searches the type-2 group first, then the overseas group, so an id present in both resolves
     * to the first; returns null when neither holds it.
     */
    public Province.City findCity(int cityId) {
        for (final Province.City c : ProvinceRepository.getInstance().getDomesticProvince().getCities())
            if (c.getCityId() == cityId)
                return c;
        for (final Province.City c : ProvinceRepository.getInstance().getOverseasProvince().getCities())
            if (c.getCityId() == cityId)
                return c;
        return null;
    }
}
