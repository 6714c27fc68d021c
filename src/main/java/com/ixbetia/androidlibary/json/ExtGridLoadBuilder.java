/*
 * Turns a JSON object with optional "totalCount" and "list" fields into an ExtGridLoad, mapping
 * each list element to the class given at construction through Jackson.
 */
package com.ixbetia.androidlibary.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 格式化json里list为：ExtGridLoad
 */
public class ExtGridLoadBuilder extends JSONBuilder<ExtGridLoad> {
    private Class<?> c;

    /**
     * 格式化json里list的Class
     *
     * @param c
     */
    public <T> ExtGridLoadBuilder(Class<T> c) {
        this.c = c;
    }

    @Override
    public ExtGridLoad build(JSONObject obj) throws Exception {
        ExtGridLoad evo = new ExtGridLoad();
        // A missing or null totalCount leaves 0, while a missing or null list leaves the list
        // unset.
        evo.setTotalCount(0L);
        if (obj.has("totalCount") && !obj.isNull("totalCount")) {
            evo.setTotalCount(obj.getLong("totalCount"));
        }
        if (obj.has("list") && !obj.isNull("list")) {
            JSONArray list = obj.getJSONArray("list");
            evo.setList(Jackson.getList(list, c));
        }
        return evo;
    }

}
