// Stand-in for the host's core library (com.fenletix.core.util), which can't be had: its JSON
// helpers hand on to the served com.alibaba:fastjson.
package com.fenletix.core.util.fastjson;

public class JSON {
    /** The object in text; null for null text. */
    public static JSONObject parseObject(String text) {
        com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSON.parseObject(text);
        return object == null ? null : new JSONObject(object.getInnerMap());
    }

    /** The object, array or value in text, objects keeping their field order. */
    public static Object parse(String text) {
        return com.alibaba.fastjson.JSON.parse(text, com.alibaba.fastjson.parser.Feature.OrderedField);
    }

    public static String toJSONString(Object object) {
        return com.alibaba.fastjson.JSON.toJSONString(object);
    }

    /** Indented when prettyFormat is set. */
    public static String toJSONString(Object object, boolean prettyFormat) {
        return com.alibaba.fastjson.JSON.toJSONString(object, prettyFormat);
    }
}
