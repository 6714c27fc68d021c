package com.ixbetia.androidlibary.json;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * 类说明：解析Json的通用方法
 */

public class ParseJson {
    /**
     * 解析json返回ExtJsonForm
     *
     * @param json
     * @return
     * @throws Exception
     */
    public static ExtJsonForm parseJson(String json) throws Exception {
        ExtJsonFormBuilder efb = new ExtJsonFormBuilder();
        return efb.build(new JSONObject(json));
    }

    /**
     * 解析含list的json
     *
     * @param json
     * @param c
     * @return ExtGridLoad
     * @throws Exception Exception
     */
    public static <T> ExtGridLoad parseJsonArray(String json, Class<T> c) throws Exception {
        ExtGridLoadBuilder eglb = new ExtGridLoadBuilder(c);
        return eglb.build(new JSONObject(json));
    }

    /**
     * 泛型解析
     *
     * @param dataJson
     * @param c
     * @return Object
     * @throws Exception
     */
    public static <T> Object parseClass(String dataJson, Class<T> c) throws Exception {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.getDeserializationConfig().set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return objectMapper.readValue(dataJson, c);
    }
}
