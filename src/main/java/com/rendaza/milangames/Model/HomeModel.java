/*
 * Holds one game listing as ten String fields: id, two names, open and close times, a message with
 * its status, the open and close results, and a chart URL. JSON keys match the field names. Values
 * come in through the positional constructor or Gson and are read through plain getters and
 * setters.
 */
package com.rendaza.milangames.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeModel {
    @Expose
    @SerializedName("game_id")
    String  game_id;
    @Expose
    @SerializedName("game_name")
    String  game_name;
    /**
     * The Hindi name sits in its own field beside game_name; neither is derived from the other.
     */
    @Expose
    @SerializedName("game_name_hindi")
    String game_name_hindi;
    /**
     * open_time and close_time are raw text, so comparing or ordering them needs parsing first.
     */
    @Expose
    @SerializedName("open_time")
    String open_time;
    @Expose
    @SerializedName("close_time")
    String close_time;
    @Expose
    @SerializedName("msg")
    String msg;
    /**
     * msg_status is a String, not a boolean; checks on it compare text.
     */
    @Expose
    @SerializedName("msg_status")
    String msg_status;
    @Expose
    @SerializedName("open_result")
    String open_result;
    @Expose
    @SerializedName("close_result")
    String close_result;
    /**
     * web_chart_url is held as a plain String and is not checked to be a valid URL.
     */
    @Expose
    @SerializedName("web_chart_url")
    String web_chart_url;

    /**
     * Ten positional String parameters, in the order of the fields above; a swap compiles
     * silently.
     */
    public HomeModel(String game_id, String game_name, String game_name_hindi, String open_time, String close_time, String msg, String msg_status, String open_result, String close_result, String web_chart_url) {
        this.game_id = game_id;
        this.game_name = game_name;
        this.game_name_hindi = game_name_hindi;
        this.open_time = open_time;
        this.close_time = close_time;
        this.msg = msg;
        this.msg_status = msg_status;
        this.open_result = open_result;
        this.close_result = close_result;
        this.web_chart_url = web_chart_url;
    }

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

    public void setClose_result(String close_result) {
        this.close_result = close_result;
    }

    public String getWeb_chart_url() {
        return web_chart_url;
    }

    /**
     * Setters store whatever they get, null included, without checks.
     */
    public void setWeb_chart_url(String web_chart_url) {
        this.web_chart_url = web_chart_url;
    }
}
