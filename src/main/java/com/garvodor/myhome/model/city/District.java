package com.garvodor.myhome.model.city;

/**
 * A district of the current city, listed in the location filter.
 */
public class District {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
