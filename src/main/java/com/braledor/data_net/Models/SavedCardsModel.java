/*
 * Pairs a card string with a date string, both set only in the constructor; with no setters, an
 * entry never changes after it is built.
 */
package com.braledor.data_net.Models;

/** A charged card kept on the device, not read from the API. */
public class SavedCardsModel {
    private String card;
    private String date;

    public SavedCardsModel(String card, String date) {
        this.card = card;
        this.date = date;
    }

    public String getCard() {
        return card;
    }

    public String getDate() {
        return date;
    }
}
