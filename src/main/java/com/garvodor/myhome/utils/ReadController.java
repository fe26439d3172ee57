/*
 * Holds one global mutable string, empty at start, that any caller can read or replace.
 */
package com.garvodor.myhome.utils;

public class ReadController {

    public static String current="";

}
