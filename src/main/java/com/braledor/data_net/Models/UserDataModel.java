/*
 * Gson unwraps a user response whose "data" object holds the account fields into the nested
 * UserData, which callers reach through getData(). Every account field, balance and expiration
 * included, is typed String, so a JSON number is kept as its text and must be parsed before any
 * arithmetic. Fields missing from the JSON stay null, and getData() itself is null when the "data"
 * key is absent.
 */
package com.braledor.data_net.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserDataModel {
    @SerializedName("data")
    @Expose
    private UserData data;

    public UserData getData() {
        return data;
    }

    /**
     * Read-only: Gson sets the fields by reflection, and the class offers getters only.
     */
    public static class UserData {
        // A String, since the app passes the id on as text (MainFragment.ID, intent extras).
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("username")
        @Expose
        private String username;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("phone")
        @Expose
        private String phone;
        @SerializedName("balance")
        @Expose
        private String balance;
        @SerializedName("expiration")
        @Expose
        private String expiration;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getBalance() {
            return balance;
        }

        public String getExpiration() {
            return expiration;
        }
    }
}
