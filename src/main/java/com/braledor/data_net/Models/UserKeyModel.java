/*
 * Gson fills status and token from the sign-in response; AppTest.signIn stores getToken() in
 * ApiUtils.KEY for later calls.
 */
package com.braledor.data_net.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserKeyModel {
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("token")
    @Expose
    private String token;

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }
}
