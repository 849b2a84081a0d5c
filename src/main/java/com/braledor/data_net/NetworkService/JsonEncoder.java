package com.braledor.data_net.NetworkService;

import java.util.HashMap;

import org.json.JSONObject;

public class JsonEncoder {
    JSONObject obj;
    HashMap map=new HashMap();
    public JsonEncoder(HashMap<String,String> payloadBody) {
        map.clear();
        this.map=payloadBody;
    }
    public String getJson(){
        obj=new JSONObject(map);
        return obj.toString();
    }
}
