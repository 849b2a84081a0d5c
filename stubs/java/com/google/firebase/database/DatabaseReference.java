// Stand-in for the Firebase Realtime Database: a path in the JSON tree of the file named by -Dfirebase.database.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path + "/" + name);
    }

    /** Reads the tree now and reports this path's node once (no file: an empty tree). */
    public ValueEventListener addValueEventListener(ValueEventListener l) {
        JsonElement node = null;
        String f = System.getProperty("firebase.database");
        if (f != null && new File(f).isFile()) {
            try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                node = new JsonParser().parse(r);
            } catch (Exception e) {
                l.onCancelled(new DatabaseError(String.valueOf(e.getMessage())));
                return l;
            }
        }
        for (String s : path.split("/")) {
            if (s.isEmpty()) continue;
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(s) : null;
        }
        // Called before this method returns; Firebase delivers listener callbacks later, on the
        // main thread.
        l.onDataChange(new DataSnapshot(node));
        return l;
    }

    /** Nothing to remove: this stand-in reports once and keeps no listener. */
    public void removeEventListener(ValueEventListener l) {
    }
}
