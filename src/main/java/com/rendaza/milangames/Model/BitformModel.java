/*
 * Holds the six String values of one BitformModel record, each with a JSON key matching its field
 * name, set through a positional constructor and exposed by getters and setters that accept any
 * value, null included.
 */
package com.rendaza.milangames.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BitformModel {
    @Expose
    @SerializedName("bit_id")
    String bit_id;
    @Expose
    @SerializedName("date")
    String date;
    @Expose
    @SerializedName("session")
    String session;
    @Expose
    @SerializedName("digits")
    String digits;
    /**
     * The key is "digitsclose" with no underscore, unlike "closedigits" in BidHistoryModel, and
     * JSON must use this exact spelling.
     */
    @Expose
    @SerializedName("digitsclose")
    String digitsclose;
    @Expose
    @SerializedName("points")
    String points;

    /**
     * Six positional String parameters: swapping two still compiles but puts values in the wrong
     * fields.
     */
    public BitformModel(String bit_id, String date, String session, String digits, String digitsclose, String points) {
        this.bit_id = bit_id;
        this.date = date;
        this.session = session;
        this.digits = digits;
        this.digitsclose = digitsclose;
        this.points = points;
    }

    public String getBit_id() {
        return bit_id;
    }

    public void setBit_id(String bit_id) {
        this.bit_id = bit_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public String getDigitsclose() {
        return digitsclose;
    }

    public void setDigitsclose(String digitsclose) {
        this.digitsclose = digitsclose;
    }

    /**
     * points comes back as text; callers parse it before summing.
     */
    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}
