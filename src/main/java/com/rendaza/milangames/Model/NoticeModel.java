/*
 * Holds one notice for display; Gson fills the four fields by their @SerializedName keys, and the
 * constructor sets them directly. Only title, message and notice date have getters; insert_date is
 * stored but not read through this class.
 */
package com.rendaza.milangames.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One notice from the "notices" array, each field kept as the text the server sent.
 */
public class NoticeModel {
    @Expose
    @SerializedName("notice_title")
    String notice_title;
    @Expose
    @SerializedName("notice_msg")
    String notice_msg;
    @Expose
    @SerializedName("notice_date")
    String notice_date;
    @Expose
    @SerializedName("insert_date")
    String insert_date;

    public NoticeModel(String notice_title, String notice_msg, String notice_date, String insert_date) {
        this.notice_title = notice_title;
        this.notice_msg = notice_msg;
        this.notice_date = notice_date;
        this.insert_date = insert_date;
    }

    public String getNotice_title() {
        return notice_title;
    }

    public String getNotice_msg() {
        return notice_msg;
    }

    public String getNotice_date() {
        return notice_date;
    }
}
