package com.garvodor.myhome.model.local;

/**
 * A place the user searched before.
 */
public class MyPoi {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
