/*
 * Matches a reply shaped {"data":{"messages":[...]}}. Either level is null when its key is absent,
 * so callers reading getData().getMessages() must check both.
 */
package com.braledor.data_net.ChatItems;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessagesModel {
    @SerializedName("data")
    @Expose
    private MessagesData data;

    public MessagesData getData() {
        return data;
    }

    public static class MessagesData {
        @SerializedName("messages")
        @Expose
        private List<Message> messages;

        public List<Message> getMessages() {
            return messages;
        }
    }
}
