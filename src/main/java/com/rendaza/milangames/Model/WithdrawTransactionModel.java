/*
 * Holds one withdrawal request as fifteen String fields. They cover the amount, number and status
 * of the request, its payment method, bank account details, three phone-number payment fields, and
 * a remark, a receipt and an insert date. JSON keys match the field names. Values come in through
 * the positional constructor or Gson and are read or replaced through plain getters and setters.
 */
package com.rendaza.milangames.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WithdrawTransactionModel {
    /**
     * request_amount is text; parse it before comparing or adding.
     */
    @Expose
    @SerializedName("request_amount")
    String request_amount;
    @Expose
    @SerializedName("request_number")
    String request_number;
    @Expose
    @SerializedName("request_status")
    String request_status;
    /**
     * payment_method is a free String. Nothing here ties it to which detail fields are set, so any
     * of them may be null or empty in a given record.
     */
    @Expose
    @SerializedName("payment_method")
    String payment_method;
    /**
     * bank_name, branch_address, ac_holder_name, ac_number and ifsc_code form the bank-account
     * group, each kept as given.
     */
    @Expose
    @SerializedName("bank_name")
    String bank_name;
    @Expose
    @SerializedName("branch_address")
    String branch_address;
    @Expose
    @SerializedName("ac_holder_name")
    String ac_holder_name;
    @Expose
    @SerializedName("ac_number")
    String ac_number;
    @Expose
    @SerializedName("ifsc_code")
    String ifsc_code;
    /**
     * The phone-number fields are Strings, so leading zeros and plus signs survive where a numeric
     * type would drop them.
     */
    @Expose
    @SerializedName("paytm_number")
    String paytm_number;
    @Expose
    @SerializedName("google_pay_number")
    String google_pay_number;
    @Expose
    @SerializedName("phone_pay_number")
    String phone_pay_number;
    @Expose
    @SerializedName("remark")
    String remark;
    /**
     * payment_receipt is held as a plain String and is not checked here.
     */
    @Expose
    @SerializedName("payment_receipt")
    String payment_receipt;
    @Expose
    @SerializedName("insert_date")
    String insert_date;

    /**
     * Fifteen positional String parameters, in field order from request_amount to insert_date;
     * swapping any two compiles but misplaces the values.
     */
    public WithdrawTransactionModel(String request_amount, String request_number, String request_status, String payment_method, String bank_name, String branch_address, String ac_holder_name, String ac_number, String ifsc_code, String paytm_number, String google_pay_number, String phone_pay_number, String remark, String payment_receipt, String insert_date) {
        this.request_amount = request_amount;
        this.request_number = request_number;
        this.request_status = request_status;
        this.payment_method = payment_method;
        this.bank_name = bank_name;
        this.branch_address = branch_address;
        this.ac_holder_name = ac_holder_name;
        this.ac_number = ac_number;
        this.ifsc_code = ifsc_code;
        this.paytm_number = paytm_number;
        this.google_pay_number = google_pay_number;
        this.phone_pay_number = phone_pay_number;
        this.remark = remark;
        this.payment_receipt = payment_receipt;
        this.insert_date = insert_date;
    }

    public String getRequest_amount() {
        return request_amount;
    }

    public void setRequest_amount(String request_amount) {
        this.request_amount = request_amount;
    }

    public String getRequest_number() {
        return request_number;
    }

    public void setRequest_number(String request_number) {
        this.request_number = request_number;
    }

    public String getRequest_status() {
        return request_status;
    }

    public void setRequest_status(String request_status) {
        this.request_status = request_status;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBranch_address() {
        return branch_address;
    }

    public void setBranch_address(String branch_address) {
        this.branch_address = branch_address;
    }

    public String getAc_holder_name() {
        return ac_holder_name;
    }

    public void setAc_holder_name(String ac_holder_name) {
        this.ac_holder_name = ac_holder_name;
    }

    public String getAc_number() {
        return ac_number;
    }

    public void setAc_number(String ac_number) {
        this.ac_number = ac_number;
    }

    public String getIfsc_code() {
        return ifsc_code;
    }

    public void setIfsc_code(String ifsc_code) {
        this.ifsc_code = ifsc_code;
    }

    public String getPaytm_number() {
        return paytm_number;
    }

    public void setPaytm_number(String paytm_number) {
        this.paytm_number = paytm_number;
    }

    public String getGoogle_pay_number() {
        return google_pay_number;
    }

    public void setGoogle_pay_number(String google_pay_number) {
        this.google_pay_number = google_pay_number;
    }

    public String getPhone_pay_number() {
        return phone_pay_number;
    }

    public void setPhone_pay_number(String phone_pay_number) {
        this.phone_pay_number = phone_pay_number;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPayment_receipt() {
        return payment_receipt;
    }

    public void setPayment_receipt(String payment_receipt) {
        this.payment_receipt = payment_receipt;
    }

    /**
     * insert_date is raw text with no enforced format.
     */
    public String getInsert_date() {
        return insert_date;
    }

    public void setInsert_date(String insert_date) {
        this.insert_date = insert_date;
    }
}
