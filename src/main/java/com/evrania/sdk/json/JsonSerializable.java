/*
 * Contract for objects that read themselves from a JSONObject and write themselves to one.
 */
package com.evrania.sdk.json;

import org.json.JSONObject;

/**
 * 可与JSON互相转换的对象
 */
public interface JsonSerializable {

    void parseJson(JSONObject json);

    JSONObject buildJson();

    String getMyJsonName();

}
