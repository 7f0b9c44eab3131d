/*
 * A map of arbitrary objects with typed getters. getList and getMap cast the value under a key and
 * throw ClassCastException on other types. getText never throws and falls back to an empty string
 * when the value is missing or not a String.
 */
package com.garrolio.zg.common.pay.http;

import java.util.HashMap;

public final class FyXmlNodeData extends HashMap<Object, Object> {
    private static final long serialVersionUID = -474930809860388732L;

    public FyXmlNodeArray getList(String key) {
        return (FyXmlNodeArray) get(key);
    }

    public FyXmlNodeData getMap(String key) {
        return (FyXmlNodeData) get(key);
    }

    public String getText(Object key) {
        Object result = super.get(key);
        if (!(result instanceof String)) {
            result = "";
        }
        return (String) result;
    }
}
