/*
 * One payment with amount and created_at, both kept as the server's strings, so neither is parsed
 * into a number or a date here.
 */
package com.braledor.data_net.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentsDataModel {
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    public String getAmount() {
        return amount;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
