// Stand-in for Firebase Cloud Messaging: a push message made from a Bundle of string extras.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String ID = "google.message_id", ID2 = "message_id";
    private final String messageId;
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle b) {
        String id = b.getString(ID);
        messageId = id != null ? id : b.getString(ID2);
        for (String k : b.keySet()) {
            Object v = b.get(k);
            if (v instanceof String && !k.equals(ID) && !k.equals(ID2)) data.put(k, (String) v);
        }
    }

    public String getMessageId() {
        return messageId;
    }

    public Map<String, String> getData() {
        return data;
    }
}
