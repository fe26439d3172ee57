// Stand-in for JMessage's MessageContent: a message body with string extras.
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

public abstract class MessageContent {

    private final Map<String, String> stringExtras = new HashMap<String, String>();

    public abstract ContentType getContentType();

    public String getStringExtra(String key) {
        synchronized (stringExtras) {
            return stringExtras.get(key);
        }
    }

    public void setStringExtra(String key, String value) {
        synchronized (stringExtras) {
            stringExtras.put(key, value);
        }
    }
}
