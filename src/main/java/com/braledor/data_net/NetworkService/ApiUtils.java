/*
 * Keeps process-wide mutable settings in public static fields: base URLs, a port, the package
 * name, and credentials that are filled in at run time.
 */
package com.braledor.data_net.NetworkService;

public class ApiUtils {
    public static long PORT=221;
    public static String FAST_PASS="FAST_PASS_PLACEHOLDER";
    public static String RECIER_PACKAGE="com.braledor.data_net";
    public static String BASE_URL_IN="http://192.168.80.10/";
    public static String BASE_URL_OUT="http://203.0.113.10/";
    public static String BASE_URL_WATCH="http://203.0.113.3/";
    public static String BASE_URL=BASE_URL_IN;
    public static String USERNAME;
    public static String KEY;
    public static String PASSWORD;
    public static String PAYLOAD;

public static String GET_PACKAGE(){
    // Replaces every dot with an underscore, so com.braledor.data_net becomes
    // com_braledor_data_net.
    return RECIER_PACKAGE.replace(".","_");
}
}
