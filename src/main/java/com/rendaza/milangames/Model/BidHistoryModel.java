/*
 * Holds one bid-history entry as eight String fields. Each field is tagged with the JSON key of
 * the same name and is filled either through the positional constructor or by Gson, then read or
 * replaced through plain getters and setters.
 */
package com.rendaza.milangames.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BidHistoryModel {
    @Expose
    @SerializedName("game_name")
    String game_name;
    @Expose
    @SerializedName("pana")
    String pana;
    @Expose
    @SerializedName("session")
    String session;
    @Expose
    @SerializedName("digits")
    String digits;
    @Expose
    @SerializedName("closedigits")
    String closedigits;
    /**
     * points is stored as text and must be parsed before any arithmetic.
     */
    @Expose
    @SerializedName("points")
    String points;
    @Expose
    @SerializedName("bid_tx_id")
    String bid_tx_id;
    @Expose
    @SerializedName("bid_date")
    String bid_date;

    /**
     * All eight parameters are Strings, so a call with two of them swapped still compiles but
     * stores the values in the wrong fields.
     */
    public BidHistoryModel(String game_name, String pana, String session, String digits, String closedigits, String points, String bid_tx_id, String bid_date) {
        this.game_name = game_name;
        this.pana = pana;
        this.session = session;
        this.digits = digits;
        this.closedigits = closedigits;
        this.points = points;
        this.bid_tx_id = bid_tx_id;
        this.bid_date = bid_date;
    }

    public String getGame_name() {

        return game_name;
    }

    public void setGame_name(String game_name) {

        this.game_name = game_name;
    }

    public String getPana() {
        return pana;
    }

    public void setPana(String pana) {
        this.pana = pana;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getDigits() {
        return digits;
    }

    public void setDigits(String digits) {
        this.digits = digits;
    }

    public String getClosedigits() {
        return closedigits;
    }

    public void setClosedigits(String closedigits) {
        this.closedigits = closedigits;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getBid_tx_id() {
        return bid_tx_id;
    }

    public void setBid_tx_id(String bid_tx_id) {
        this.bid_tx_id = bid_tx_id;
    }

    /**
     * bid_date is kept as raw text; no format is enforced or parsed here.
     */
    public String getBid_date() {
        return bid_date;
    }

    public void setBid_date(String bid_date) {
        this.bid_date = bid_date;
    }
}
