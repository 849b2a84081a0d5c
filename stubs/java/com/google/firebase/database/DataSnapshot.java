// Stand-in for the Firebase Realtime Database: one JSON node (null when missing), mapped with Gson.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final JsonElement node;

    public DataSnapshot(JsonElement node) {
        this.node = node;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        // Arrays give no children here; Firebase would list their elements.
        if (node != null && node.isJsonObject())
            for (Map.Entry<String, JsonElement> e : node.getAsJsonObject().entrySet()) out.add(new DataSnapshot(e.getValue()));
        return out;
    }

    public <T> T getValue(Class<T> type) {
        return new Gson().fromJson(node, type);
    }
}
