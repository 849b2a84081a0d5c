/*
 * Holds one chart point as two strings, a used amount and a date, set once in the constructor and
 * only read afterward.
 */
package com.braledor.data_net.Models;

public class DataForChart {
    String UsedCota,Date;

    public DataForChart(String usedCota, String date) {
        UsedCota = usedCota;
        Date = date;
    }

    public String getUsedCota() {
        return UsedCota;
    }

    public String getDate() {
        return Date;
    }

}
