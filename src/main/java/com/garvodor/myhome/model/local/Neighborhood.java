/*
 * Holds untyped name and type lists, with Lombok-generated getters and setters.
 */
package com.garvodor.myhome.model.local;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Neighborhood {
    private List<Object> name;
    private List<Object> type;
}
