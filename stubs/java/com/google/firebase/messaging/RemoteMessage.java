// Stand-in for Firebase Cloud Messaging: a push message made from a Bundle of string extras.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String GOOGLE_MESSAGE_ID = "google.message_id", MESSAGE_ID = "message_id";
    private final String messageId;
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle b) {
        String id = b.getString(GOOGLE_MESSAGE_ID);
        messageId = id != null ? id : b.getString(MESSAGE_ID);
        for (String k : b.keySet()) {
            Object v = b.get(k);
            // Keeps other google.* keys and from here; the library's getData leaves those out.
            if (v instanceof String && !k.equals(GOOGLE_MESSAGE_ID) && !k.equals(MESSAGE_ID)) data.put(k, (String) v);
        }
    }

    public String getMessageId() {
        return messageId;
    }

    public Map<String, String> getData() {
        return data;
    }
}
