/*
 * Holds one wallet transaction as eight String fields. MainOutFragment builds one from each
 * "out_history" entry by reading keys of the same names and hands the list to TransactAdapter. The
 * Gson annotations also let the class be filled straight from JSON.
 */
package com.rendaza.milangames.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionModel {
    @Expose
    @SerializedName("transaction_id")
    String transaction_id;
    /**
     * amount stays text, so a value like "100.50" is kept exactly as sent, and arithmetic needs
     * parsing first.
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
    @SerializedName("transfer_note")
    String transfer_note;
    /**
     * amount_status is kept as the server sends it; no set of allowed values is enforced here.
     */
    @Expose
    @SerializedName("amount_status")
    String amount_status;
    @Expose
    @SerializedName("insert_date")
    String insert_date;
    @Expose
    @SerializedName("tx_request_number")
    String tx_request_number;

    /**
     * The parameter order matches MainOutFragment's call: transaction_id, amount,
     * transaction_type, transaction_note, transfer_note, amount_status, insert_date,
     * tx_request_number. Reordering the parameters means updating that call as well.
     */
    public TransactionModel(String transaction_id, String amount, String transaction_type, String transaction_note, String transfer_note, String amount_status, String insert_date, String tx_request_number) {
        this.transaction_id = transaction_id;
        this.amount = amount;
        this.transaction_type = transaction_type;
        this.transaction_note = transaction_note;
        this.transfer_note = transfer_note;
        this.amount_status = amount_status;
        this.insert_date = insert_date;
        this.tx_request_number = tx_request_number;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTransaction_type() {
        return transaction_type;
    }

    public void setTransaction_type(String transaction_type) {
        this.transaction_type = transaction_type;
    }

    public String getTransaction_note() {
        return transaction_note;
    }

    public void setTransaction_note(String transaction_note) {
        this.transaction_note = transaction_note;
    }

    public String getTransfer_note() {
        return transfer_note;
    }

    public void setTransfer_note(String transfer_note) {
        this.transfer_note = transfer_note;
    }

    public String getAmount_status() {
        return amount_status;
    }

    public void setAmount_status(String amount_status) {
        this.amount_status = amount_status;
    }

    public String getInsert_date() {
        return insert_date;
    }

    public void setInsert_date(String insert_date) {
        this.insert_date = insert_date;
    }

    /**
     * tx_request_number is a field separate from transaction_id; both are stored as given.
     */
    public String getTx_request_number() {
        return tx_request_number;
    }

    public void setTx_request_number(String tx_request_number) {
        this.tx_request_number = tx_request_number;
    }
}
