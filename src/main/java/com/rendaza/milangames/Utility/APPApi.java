/*
 * Declares the Retrofit endpoints that the screens call through ApiClient.getClient(). Each method
 * POSTs its JsonObject body to the path in its annotation, relative to AppConstent.baseUrl, and
 * returns a Call that the caller enqueues. Bodies and replies are untyped Gson objects, so field
 * names are agreed only through the strings callers put in and read out. The methods are grouped
 * by area: account and OTP, dashboard and notices, payment details and funds, histories, and bids.
 */
package com.rendaza.milangames.Utility;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The game server's methods. Each one posts a JSON body that carries app_key and answers a JSON
 * object with a "status" of "true" or "false".
 */
public interface APPApi {
    /**
     * The paths are relative, so they are joined after the base URL's trailing slash; a leading
     * "/" would drop any path part of the base URL.
     */
    @POST("login")
    Call<JsonObject> login(@Body JsonObject body);

    @POST("signIn")
    Call<JsonObject> signIn(@Body JsonObject body);

    @POST("checkMobile")
    Call<JsonObject> checkMobile(@Body JsonObject body);

    /**
     * GetOtpActivity calls this with app_key and mobile, and a "true" status leads to EnterOtp.
     */
    @POST("resendOtp")
    Call<JsonObject> resendOtp(@Body JsonObject body);

    @POST("verifyOtp")
    Call<JsonObject> verifyOtp(@Body JsonObject body);

    @POST("changePassword")
    Call<JsonObject> changePassword(@Body JsonObject body);

    @POST("apichangepassword")
    Call<JsonObject> apichangepassword(@Body JsonObject body);

    @POST("apigetcontactdetails")
    Call<JsonObject> apigetcontactdetails(@Body JsonObject body);

    @POST("apigetdashboarddata")
    Call<JsonObject> apigetdashboarddata(@Body JsonObject body);

    @POST("apigetsliderimages")
    Call<JsonObject> apigetsliderimages(@Body JsonObject body);

    @POST("apicheckgamestatus")
    Call<JsonObject> apicheckgamestatus(@Body JsonObject body);

    @POST("apigetnotice")
    Call<JsonObject> apigetnotice(@Body JsonObject body);

    @POST("apigetnotification")
    Call<JsonObject> apigetnotification(@Body JsonObject body);

    @POST("apigetprofile")
    Call<JsonObject> apigetprofile(@Body JsonObject body);

    @POST("apiadminbankdetails")
    Call<JsonObject> apiadminbankdetails(@Body JsonObject body);

    @POST("apilastfundrequestdetail")
    Call<JsonObject> apilastfundrequestdetail(@Body JsonObject body);

    @POST("apiaddmoneyviaupi")
    Call<JsonObject> apiaddmoneyviaupi(@Body JsonObject body);

    @POST("apigetuserpaymentdetails")
    Call<JsonObject> apigetuserpaymentdetails(@Body JsonObject body);

    @POST("apiadduserbankdetails")
    Call<JsonObject> apiadduserbankdetails(@Body JsonObject body);

    @POST("apiadduserupidetails")
    Call<JsonObject> apiadduserupidetails(@Body JsonObject body);

    @POST("apiuserpaymentmethodlist")
    Call<JsonObject> apiuserpaymentmethodlist(@Body JsonObject body);

    @POST("apiuserwithdrawtransactionhistory")
    Call<JsonObject> apiuserwithdrawtransactionhistory(@Body JsonObject body);

    /**
     * SecurityPin calls this with app_key, user_id, request_amount and payment_method once the pin
     * matches.
     */
    @POST("apiuserwithdrawfundrequest")
    Call<JsonObject> apiuserwithdrawfundrequest(@Body JsonObject body);

    @POST("apiwallettransactionhistory")
    Call<JsonObject> apiwallettransactionhistory(@Body JsonObject body);

    @POST("apigetstatement")
    Call<JsonObject> apigetstatement(@Body JsonObject body);

    @POST("apiwininghistorydata")
    Call<JsonObject> apiwininghistorydata(@Body JsonObject body);

    @POST("apistarlinewininghistorydata")
    Call<JsonObject> apistarlinewininghistorydata(@Body JsonObject body);

    @POST("apiroulettewininghistorydata")
    Call<JsonObject> apiroulettewininghistorydata(@Body JsonObject body);

    /**
     * A returned Call can be enqueued or executed only once, so a retry needs a fresh call from
     * this interface.
     */
    @POST("apisubmitbid")
    Call<JsonObject> apisubmitbid(@Body JsonObject body);

    @POST("apibidhistorydata")
    Call<JsonObject> apibidhistorydata(@Body JsonObject body);
}
