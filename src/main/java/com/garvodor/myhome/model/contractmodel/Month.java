/*
 * Holds an Integer monthNum and a String monthS, with Lombok getters and setters.
 */
package com.garvodor.myhome.model.contractmodel;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class Month {
    private Integer monthNum;
    private String monthS;
}
