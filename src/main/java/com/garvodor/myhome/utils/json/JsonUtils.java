/*
 * Converts between Java objects and JSON text through one shared Jackson mapper that ignores JSON
 * fields the target class lacks. Each method catches its own failure, prints the stack trace and
 * returns null, so callers must check for null; only the list reader also shows the error to the
 * user in a toast.
 */
package com.garvodor.myhome.utils.json;

import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garvodor.myhome.utils.app.SampleApplicationLike;

import java.util.List;

public class JsonUtils {
    // 定义jackson对象
    private static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        // Without this, a JSON property with no matching field would make reads throw and return
        // null.
        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
    /**
     * 将pojo对象转换成json字符串
     */
    public static String objectToJson(Object data){
        String string = null;
        try {
            string = MAPPER.writeValueAsString(data);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // Null here means serialization failed.
        return string;
    }

    /**
     * 将json转换成pojo对象
     */
    public static <T> T jsonToPojo(String jsonData, Class<T> beanType) {
        try {
            return MAPPER.readValue(jsonData, beanType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将json数据转换成pojo对象list
     */
    public static <T>List<T> jsonToList(String jsonData, Class<T> beanType) {
        // Building List<beanType> makes each element come back as beanType rather than as a
        // generic map.
        JavaType javaType = MAPPER.getTypeFactory().constructParametricType(List.class, beanType);
        try {
            return MAPPER.readValue(jsonData, javaType);
        } catch (Exception e) {
            e.printStackTrace();
            // The toast text is the exception's toString, shown using the application context.
            Toast.makeText(SampleApplicationLike.getContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
        return null;
    }
}
