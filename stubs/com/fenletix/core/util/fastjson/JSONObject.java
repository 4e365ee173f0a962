// Stand-in for the host's core library (com.fenletix.core.util), which can't be had: its JSON
// object hands on to the served com.alibaba:fastjson.
package com.fenletix.core.util.fastjson;

import java.util.Map;

public class JSONObject extends com.alibaba.fastjson.JSONObject {
    public JSONObject() {
    }

    public JSONObject(Map<String, Object> map) {
        super(map);
    }
}
