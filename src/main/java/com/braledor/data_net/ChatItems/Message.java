/*
 * One chat message, read by Gson from the message, created_at and manager_details keys; created_at
 * stays the server's raw string rather than a date.
 */
package com.braledor.data_net.ChatItems;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Message {
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    // An object or text for a manager's reply; null for the user's own message.
    @SerializedName("manager_details")
    @Expose
    private Object managerDetails;

    public String getMessage() {
        return message;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * Gson gives a map for a JSON object, a String for text and null when absent, so callers must
     * check the runtime type.
     */
    public Object getManagerDetails() {
        return managerDetails;
    }
}
