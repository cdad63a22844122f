/*
 * Lets a signed-in user view and save bank account details. On create it reads the stored user id,
 * asks the server for the user's saved payment details and fills the form with them. A submit
 * button then checks the fields in a fixed order and posts them back. Both server calls are
 * asynchronous Retrofit calls that send the same app key and user id, and they share one progress
 * dialog that each call shows when it starts and closes on every outcome. Results and errors
 * appear as Snackbars on the back layout, green for success and red for failure.
 */
package com.rendaza.milangames;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rendaza.milangames.Utility.APPApi;
import com.rendaza.milangames.Utility.ApiClient;
import com.rendaza.milangames.Utility.AppConstent;
import com.rendaza.milangames.Utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PBankDetail extends BaseActivity {
    /**
     * Form inputs: edtnumber and edtnumberconfirm hold the account number twice for the match
     * check, and edtcode holds the IFSC code.
     */
    EditText edtnumber, edtcode, edtnumberconfirm,edtbankname, edtaddress1, edtacholdername;
    ImageView mlnistremtkabackpagebtn;
    RelativeLayout mlnistremtkabacklayout;
    Button rlbtn;
    APPApi appApi;
    ProgressDialog pDialog;
    /**
     * Copies of the fetched payment record. They start empty, and each array entry the fetch reads
     * overwrites them, so after the loop they hold the last entry.
     */
    String userid = "",bank_detail_id = "",bank_name = "",branch_address = "",ac_holder_name = "",ac_number = "",ifsc_code = "",paytm_number = "",
           google_pay_number = "",phone_pay_number = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_app_detail);
        edtnumber = findViewById(R.id.edtnumber);
        edtcode = findViewById(R.id.edtcode);
        edtnumberconfirm = findViewById(R.id.edtnumberconfirm);
        mlnistremtkabackpagebtn = findViewById(R.id.mlnistremtkabackpagebtn);
        mlnistremtkabacklayout = findViewById(R.id.mlnistremtkabacklayout);
        edtbankname = findViewById(R.id.edtbankname); edtaddress1 = findViewById(R.id.edtaddress1); edtacholdername = findViewById(R.id.edtacholdername);
        // One Retrofit service instance serves both requests in this screen.
        appApi = ApiClient.getClient();

        mlnistremtkabackpagebtn.setOnClickListener(view -> {
            onBackPressed();
        });
        rlbtn = findViewById(R.id.text3);
        // The user id comes from the app's private preferences. If no "userid" key is stored it is
        // null, and Gson's addProperty then sends user_id as JSON null.
        userid = getSharedPreferences("MilnGMMEsNSharePrfs", MODE_PRIVATE).getString("userid", null);

        // The dialog is closed right after it is made. Both API methods show it when they start
        // and close it on every callback path. The fetch is started before the listeners below are
        // set, but its reply is delivered later on the main thread, so the form is filled after
        // onCreate returns.
        pDialog = Utility.progressDialog(this);
        pDialog.dismiss();
        apigetuserpaymentdetails();


        // The holder name is the first field the submit checks, so it gets focus and the keyboard
        // is requested implicitly.
        edtacholdername.requestFocus();
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtacholdername, InputMethodManager.SHOW_IMPLICIT);
        // The checks run from top to bottom and stop at the first failure, showing one red
        // Snackbar. The save request is sent only when every check passes. Bank name and branch
        // address are not checked and may be sent empty.
        rlbtn.setOnClickListener(view -> {
                    hideKeyboard();
                    if (edtacholdername.getText().toString().isEmpty()) {
                        Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, "Please Enter your Bank account holder name", Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();

                    } else if (edtnumber.getText().toString().isEmpty()) {
                        Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, "Please Enter your Bank account number", Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();

                    } else if (edtnumber.length() < 5) {
                        Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, "Please Enter a vaild Bank account number", Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();

                    } else if (edtnumberconfirm.getText().toString().isEmpty()) {
                        Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, "Please Enter your confirm Bank account number", Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();

                    } else if (!edtnumber.getText().toString().toString().equals(edtnumberconfirm.getText().toString().toString())) {
                        Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, "Account number Not matching", Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    } else if (edtcode.getText().toString().isEmpty()) {
                        Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, "Please Enter your Bank IFSC Code", Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();

                    } else if (edtcode.length() < 11) {
                        Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, "Please Enter a valid IFSC Code of your bank", Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();

                    } else {
                        apiadduserbankdetails();
                    }
                }
        );
    }

    /**
     * Hides the soft keyboard through the window token of the view that currently has focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }


    /**
     * Posts what is currently in the form boxes, not the fetched fields, together with the app key
     * and user id. The dialog is shown here and stays up until one of the callback branches below
     * closes it.
     */
    public void apiadduserbankdetails() {
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        internalObject.addProperty("user_id", userid);
        internalObject.addProperty("branch_address", edtaddress1.getText().toString().toString());
        internalObject.addProperty("ac_holder_name", edtacholdername.getText().toString().toString());
        internalObject.addProperty("bank_name", edtbankname.getText().toString().toString());
        internalObject.addProperty("ac_number", edtnumber.getText().toString().toString());
        internalObject.addProperty("ifsc_code", edtcode.getText().toString());
        Call<JsonObject> call1 = appApi.apiadduserbankdetails(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // isSuccessful covers 2xx codes. A 500 gets its own internal-server message, and
                // every other code gets the generic error404 text.
                if (response.isSuccessful()) {
                    try {
                        // The body is re-serialized with Gson and parsed again with org.json. An
                        // empty body becomes the text "null", which fails to parse and lands in
                        // the catch below.
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        // getString turns a boolean into text, so both "true" and true match. A
                        // missing "status" or "msg" key throws JSONException and leads to the
                        // catch, where the dialog is still closed.
                        if (jsob.getString("status").equals("true")) {
                            Snackbar snackbar =
                                    Snackbar.make(mlnistremtkabacklayout, jsob.getString("msg"), Snackbar.LENGTH_LONG);

                            View snackBarView = snackbar.getView();
                            // On success, the server's own message is shown in green. The form
                            // keeps what was sent.
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.green));
                            snackbar.show();
                        }else {
                            Snackbar snackbar =
                                    Snackbar.make(mlnistremtkabacklayout, jsob.getString("msg"), Snackbar.LENGTH_LONG);

                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }

                    } catch (JSONException e) {
                        pDialog.dismiss();
                        Snackbar snackbar =
                                Snackbar.make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                        e.printStackTrace();
                    }

                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar =
                            Snackbar.make(mlnistremtkabacklayout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    Snackbar snackbar =
                            Snackbar.make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_LONG);

                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }


            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar =
                        Snackbar.make(mlnistremtkabacklayout, R.string.serverError, Snackbar.LENGTH_LONG);

                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }


    /**
     * Loads the user's saved payment details into the form. It is called once from onCreate, and
     * the dialog it shows is closed on every path below.
     */
    public void apigetuserpaymentdetails() {
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        internalObject.addProperty("user_id", userid);
        Call<JsonObject> call1 = appApi.apigetuserpaymentdetails(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful()) {
                    try {
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        // Any status other than "true" shows the server's message in red and
                        // leaves the form unchanged.
                        if (jsob.getString("status").equals("true")) {

                            // Each entry overwrites the fields and the form, so with several
                            // entries only the last one stays visible. An empty array leaves the
                            // form and fields unchanged. If a key is missing, getString throws in
                            // the middle of the loop, and values already written stay in place.
                            JSONArray mainjsonArray = jsob.getJSONArray("payment_details");
                            for (int j = 0; j < mainjsonArray.length(); j++) {
                                JSONObject jobject = mainjsonArray.getJSONObject(j);
                                  bank_detail_id = jobject.getString("bank_detail_id");
                                  bank_name = jobject.getString("bank_name");
                                  branch_address = jobject.getString("branch_address");
                                  ac_holder_name = jobject.getString("ac_holder_name");
                                  ac_number = jobject.getString("ac_number");
                                  ifsc_code = jobject.getString("ifsc_code");
                                  paytm_number = jobject.getString("paytm_number");
                                  google_pay_number = jobject.getString("google_pay_number");
                                  phone_pay_number = jobject.getString("phone_pay_number");
                                // Both account-number boxes get the same value, so a saved record
                                // passes the match check without being typed again.
                                edtnumberconfirm.setText(ac_number);
                                edtbankname.setText(bank_name);
                                edtaddress1.setText(branch_address);
                                edtacholdername.setText(ac_holder_name);
                                edtnumber.setText(ac_number);
                                edtcode.setText(ifsc_code);

                            }

                        }else {
                            Snackbar snackbar =
                                    Snackbar.make(mlnistremtkabacklayout, jsob.getString("msg"), Snackbar.LENGTH_LONG);

                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }

                    } catch (JSONException e) {
                        pDialog.dismiss();
                        Snackbar snackbar =
                                Snackbar.make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                        e.printStackTrace();
                    }

                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar =
                            Snackbar.make(mlnistremtkabacklayout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    Snackbar snackbar =
                            Snackbar.make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_LONG);

                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }


            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar =
                        Snackbar.make(mlnistremtkabacklayout, R.string.serverError, Snackbar.LENGTH_LONG);

                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }


}
