// Stand-in for the host's core library (com.fenletix.core.util), which can't be had: its JSON
// helpers hand on to the served com.alibaba:fastjson.
package com.fenletix.core.util.fastjson;

public class JSON {
    /** The object in text; null for null text. */
    public static JSONObject parseObject(String text) {
        com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSON.parseObject(text);
        return object == null ? null : new JSONObject(object.getInnerMap());
    }

    public static String toJSONString(Object object) {
        return com.alibaba.fastjson.JSON.toJSONString(object);
    }
}
