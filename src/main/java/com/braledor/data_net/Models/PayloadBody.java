/*
 * Wraps the single string that APIService sends as the request body of its POST calls.
 */
package com.braledor.data_net.Models;

public class PayloadBody {
    String payload;

    public PayloadBody(String payload) {
        this.payload = payload;
    }

}
