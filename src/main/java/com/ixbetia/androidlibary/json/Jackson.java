/*
 * Bridges org.json and Jackson: getList maps each JSONArray element to the given class with
 * unknown properties ignored, and getJSONObject serializes any object with Jackson and reparses
 * the text as a JSONObject.
 */
package com.ixbetia.androidlibary.json;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

public class Jackson {
    public static <T> List<T> getList(JSONArray list, Class<T> c) throws Exception {
        List<T> vos = new ArrayList<>();
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.getDeserializationConfig().set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        for (int i = 0; i < list.length(); i++) {
            // Each element is read as a string and parsed on its own, so one element that fails to
            // parse aborts the whole list with an exception.
            vos.add(objectMapper.readValue(list.getString(i), c));
        }
        return vos;

    }

    /**
     * @param o
     * @return JSONObject
     * @throws Exception Exception
     */
    public static JSONObject getJSONObject(Object o) throws Exception {
        StringWriter sw = new StringWriter();
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.writeValue(sw, o);
        return new JSONObject(sw.toString());
    }
}
