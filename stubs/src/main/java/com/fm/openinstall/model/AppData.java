// Stand-in for OpenInstall's AppData: the install parameters (JSON data) passed through a shared link.
package com.fm.openinstall.model;

public class AppData {

    private final String data;

    public AppData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
