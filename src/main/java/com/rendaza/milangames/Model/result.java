/*
 * Holds one game entry as ten private String fields with JSON keys matching their names. There is
 * no explicit constructor, so instances start with every field null and are filled by Gson through
 * reflection or by the setters. The keys match HomeModel's, with open_time_sort added and
 * web_chart_url absent.
 */
package com.rendaza.milangames.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Only the implicit no-argument constructor exists, which Gson uses before it sets the fields.
 */
public class result {
    /**
     * Unlike the other models, these fields are private, so code in the same package also has to
     * go through the getters and setters.
     */
    @Expose
    @SerializedName("game_id")
    private String game_id;
    @Expose
    @SerializedName("game_name")
    private String game_name;
    @Expose
    @SerializedName("game_name_hindi")
    private String game_name_hindi;
    @Expose
    @SerializedName("open_time")
    private String open_time;
    /**
     * open_time_sort is separate from open_time. Sorting it as a String compares character by
     * character, so "9" orders after "10" unless the values are padded.
     */
    @Expose
    @SerializedName("open_time_sort")
    private String open_time_sort;
    @Expose
    @SerializedName("close_time")
    private String close_time;
    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("msg_status")
    private String msg_status;
    @Expose
    @SerializedName("open_result")
    private String open_result;
    @Expose
    @SerializedName("close_result")
    private String close_result;

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getGame_name_hindi() {
        return game_name_hindi;
    }

    public void setGame_name_hindi(String game_name_hindi) {
        this.game_name_hindi = game_name_hindi;
    }

    public String getOpen_time() {
        return open_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }

    public String getOpen_time_sort() {
        return open_time_sort;
    }

    public void setOpen_time_sort(String open_time_sort) {
        this.open_time_sort = open_time_sort;
    }

    public String getClose_time() {
        return close_time;
    }

    public void setClose_time(String close_time) {
        this.close_time = close_time;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg_status() {
        return msg_status;
    }

    public void setMsg_status(String msg_status) {
        this.msg_status = msg_status;
    }

    public String getOpen_result() {
        return open_result;
    }

    public void setOpen_result(String open_result) {
        this.open_result = open_result;
    }

    public String getClose_result() {
        return close_result;
    }

    /**
     * Like every setter here, it stores null or any text without checks.
     */
    public void setClose_result(String close_result) {
        this.close_result = close_result;
    }
}
