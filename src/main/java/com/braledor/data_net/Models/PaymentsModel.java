/*
 * Payment history under "data" as PaymentsDataModel entries; getData() is null, not empty, if the
 * key is absent.
 */
package com.braledor.data_net.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentsModel {
    @SerializedName("data")
    @Expose
    private List<PaymentsDataModel> data;

    public List<PaymentsDataModel> getData() {
        return data;
    }
}
