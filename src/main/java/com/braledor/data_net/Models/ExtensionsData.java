package com.braledor.data_net.Models;

/** An extension package: the same fields as a service package. */
public class ExtensionsData extends Datum {
}
