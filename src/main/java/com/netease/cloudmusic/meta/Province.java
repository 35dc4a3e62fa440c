package com.netease.cloudmusic.meta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A province of the location picker, read from provincecity.xml, with its cities. Type 1 is the
 * fixed "overseas" entry and type 2 the fixed "provinces" entry; the cities of beans of those
 * types are folded into them.
 */
public class Province implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private int type;
    private String alias;
    /** Never null: the fixed entries get their cities added one by one. */
    private List<City> cities = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    /**
     * One city of a province: its code and display name.
     */
    public static class City implements Serializable {

        private static final long serialVersionUID = 1L;

        private final int cityId;
        private final String cityName;

        public City(int cityId, String cityName) {
            this.cityId = cityId;
            this.cityName = cityName;
        }

        public int getCityId() {
            return cityId;
        }

        public String getCityName() {
            return cityName;
        }
    }
}
