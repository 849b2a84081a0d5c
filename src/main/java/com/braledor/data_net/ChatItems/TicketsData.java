/*
 * One ticket from the tickets list, filled by Gson from JSON keys. closed and solved are kept as
 * raw ints, created_at stays the server's string, and missing numeric keys read as 0.
 */
package com.braledor.data_net.ChatItems;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketsData {
    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("closed")
    @Expose
    private int closed;
    @SerializedName("solved")
    @Expose
    private int solved;

    public long getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getClosed() {
        return closed;
    }

    public int getSolved() {
        return solved;
    }
}
