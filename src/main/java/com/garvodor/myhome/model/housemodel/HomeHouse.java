/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.garvodor.myhome.model.housemodel;

public class HomeHouse {
}
