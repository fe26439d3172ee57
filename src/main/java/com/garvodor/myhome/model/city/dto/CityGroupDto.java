/*
 * Pairs one index string with the cities listed under it; both stay null until they are set.
 */
package com.garvodor.myhome.model.city.dto;

import com.garvodor.myhome.model.city.City;

import java.util.List;

/**
 * Cities grouped under one index letter for the city picker.
 */
public class CityGroupDto {
    private String index;
    /**
     * Holds the City objects themselves, so each keeps its own name and coordinates.
     */
    private List<City> cities;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }
}
