/*
 * Keeps Views in a static map keyed by class name. Putting a name again replaces the earlier view,
 * and an unknown name returns null.
 */
package com.garvodor.myhome.utils.app;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class ViewContainer {

    private static Map<String, View> container = new HashMap<>();

    public static void putView(String className, View view) {
        container.put(className, view);
    }

    public static View getView(String className) {
        return container.get(className);
    }
}
