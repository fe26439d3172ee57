package com.garvodor.myhome.Entity.HouseModel;

/**
 * Declares no fields or methods; an instance carries no data.
 */
public class HomeHouse {
}
