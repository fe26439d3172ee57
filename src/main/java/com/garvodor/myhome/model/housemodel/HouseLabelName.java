package com.garvodor.myhome.model.housemodel;

/**
 * A label attached to a house, by name.
 */
public class HouseLabelName {
    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
