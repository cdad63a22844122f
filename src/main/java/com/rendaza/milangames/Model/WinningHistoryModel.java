/*
 * Carries one win row; Gson maps each field from its @SerializedName key, and the constructor
 * fills all six in order. Amount, note, request number and date have getters; transaction_type and
 * amount_status are kept but have no getter here.
 */
package com.rendaza.milangames.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One win from the "win_data" array, each field kept as the text the server sent.
 */
public class WinningHistoryModel {
    /**
     * Amounts stay text, so any sum or comparison must parse them first.
     */
    @Expose
    @SerializedName("amount")
    String amount;
    @Expose
    @SerializedName("transaction_type")
    String transaction_type;
    @Expose
    @SerializedName("transaction_note")
    String transaction_note;
    @Expose
    @SerializedName("amount_status")
    String amount_status;
    @Expose
    @SerializedName("tx_request_number")
    String tx_request_number;
    /**
     * Gson matches this key letter for letter, so changing its spelling from what the server sends
     * would leave the field null after parsing.
     */
    @Expose
    @SerializedName("wining_date")
    String wining_date;

    public WinningHistoryModel(String amount, String transaction_type, String transaction_note, String amount_status, String tx_request_number, String wining_date) {
        this.amount = amount;
        this.transaction_type = transaction_type;
        this.transaction_note = transaction_note;
        this.amount_status = amount_status;
        this.tx_request_number = tx_request_number;
        this.wining_date = wining_date;
    }

    public String getAmount() {
        return amount;
    }

    public String getTransaction_note() {
        return transaction_note;
    }

    public String getTx_request_number() {
        return tx_request_number;
    }

    public String getWining_date() {
        return wining_date;
    }
}
