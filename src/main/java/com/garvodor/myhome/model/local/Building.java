/*
 * Holds two untyped lists, name and type, with Lombok getters and setters.
 */
package com.garvodor.myhome.model.local;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Building {
    private List<Object> name;
    private List<Object> type;
}
