/*
 * Extension packages under "data", parsed as ExtensionsData, which shares every Datum field; null
 * if the key is missing.
 */
package com.braledor.data_net.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExtensionsModel {
    @SerializedName("data")
    @Expose
    private List<ExtensionsData> data;

    public List<ExtensionsData> getData() {
        return data;
    }
}
