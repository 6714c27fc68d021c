/*
 * Copies the optional status, data, error, msg and code fields of a JSON object into a new
 * ExtJsonForm, skipping any that are missing or null.
 */
package com.ixbetia.androidlibary.json;

import org.json.JSONObject;

/**
 * 格式化json为：ExtJsonForm
 */
public class ExtJsonFormBuilder extends JSONBuilder<ExtJsonForm> {

    @Override
    public ExtJsonForm build(JSONObject obj) throws Exception {

        ExtJsonForm extJsonFormVO = new ExtJsonForm();

        if (obj.has("status") && !obj.isNull("status")) {
            // The JSON key "status" fills the success flag; getBoolean also accepts the strings
            // "true" and "false".
            extJsonFormVO.setSuccess(obj.getBoolean("status"));
        }
        if (obj.has("data") && !obj.isNull("data")) {
            extJsonFormVO.setData(obj.getString("data"));
        }
        if (obj.has("error") && !obj.isNull("error")) {
            extJsonFormVO.setError(obj.getString("error"));
        }
        if (obj.has("msg") && !obj.isNull("msg")) {
            extJsonFormVO.setMsg(obj.getString("msg"));
        }
        if (obj.has("code") && !obj.isNull("code")) {
            extJsonFormVO.setCode(obj.getInt("code"));
        }
        return extJsonFormVO;
    }

}
