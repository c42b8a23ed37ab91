package com.sollavio.fishapp.library.api.model.address;

import java.util.List;

/**
 * A delivery location (region) with the cities it serves.
 */
public class LocationModel {
    private String id;
    private String name;
    private List<City> cities;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<City> getCities() {
        return cities;
    }
}
