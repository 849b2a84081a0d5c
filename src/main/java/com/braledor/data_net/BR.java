/*
 * Holds the data-binding id constant _all, whose value is 0.
 */
package com.braledor.data_net;

/**
 * 
 * a generated class to help keep track of resources
 * for data binding.
 */
 public class BR {
    public static final int _all = 0;
}
