package com.garvodor.myhome.model.local;

import java.io.Serializable;

/**
 * A place the user searched before.
 */
public class MyPoi implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
