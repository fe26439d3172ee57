package com.garvodor.myhome.model.city;

import java.io.Serializable;

/**
 * A district of the current city, listed in the location filter.
 */
public class District implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
