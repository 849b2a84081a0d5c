/*
 * Turns a string map into JSON text that is escaped to sit inside a single-quoted script string.
 */
package com.braledor.data_net.NetworkService;

import java.util.HashMap;

import org.json.JSONObject;

public class JsonEncoder {
    JSONObject obj;
    HashMap map=new HashMap();
    public JsonEncoder(HashMap<String,String> payloadBody) {
        map.clear();
        // Keeps the caller's map by reference, so later changes to that map appear in the next
        // getJson result.
        this.map=payloadBody;
    }
    /** The JSON escaped for the single-quoted script string javascript:key('...'), so key receives it unchanged. */
    public String getJson(){
        obj=new JSONObject(map);
        return obj.toString().replace("\\", "\\\\").replace("'", "\\'");
    }
}
