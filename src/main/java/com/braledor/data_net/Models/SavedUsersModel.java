/*
 * Holds one username and password pair; both fields are set only by the constructor, and the class
 * has no setters.
 */
package com.braledor.data_net.Models;

/** A signed-in user kept on the device, not read from the API. */
public class SavedUsersModel {
    private String username;
    private String password;

    public SavedUsersModel(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
