/*
 * Wraps an authorization string set in the constructor; no method here reads it back.
 */
package com.braledor.data_net.Models;

public class HeaderKey {
    String authorization;

    public HeaderKey(String authorization) {
        this.authorization = authorization;
    }

}
