/*
 * Holds a single process-wide map from string keys to arbitrary objects so that separate screens
 * can pass values to each other. setElement replaces any earlier value under the same key, and
 * getElement returns null for a key that was never set.
 */
package com.garvodor.myhome.utils;

import java.util.HashMap;

public class DataContainer {
    public static final String MINE_INFO_HEAD_TYPE = "mine_info_head";
    public static final String JPUSH_MESSAGE_TYPE = "jpush_message";
    private static DataContainer instance = new DataContainer();
    private DataContainer(){}
    private HashMap<String,Object> container = new HashMap<>();
    public static DataContainer getInstance(){
        return instance;
    }
    public Object getElement(String TYPE){
        return container.get(TYPE);
    }
    public void setElement(Object object, String TYPE){
        container.put(TYPE,object);
    }
}
