/*
 * Base for converters that build a typed result from a JSONObject, with a settable root key.
 */
package com.ixbetia.androidlibary.json;

import org.json.JSONObject;

public abstract class JSONBuilder<T> {
    protected String root = "";

    public void setRoot(String root) {
        this.root = root;
    }

    public abstract T build(JSONObject obj) throws Exception;
}
