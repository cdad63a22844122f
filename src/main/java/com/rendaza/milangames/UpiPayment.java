/*
 * Lets the user view and save one UPI phone number used for withdrawals, with the provider chosen
 * by the "upi_type" intent extra: "1" means PayTM, "2" means Google Pay, and any other value means
 * PhonePe. onCreate sets the title, text and logo for that type, reads the user id from shared
 * preferences, then calls apigetuserpaymentdetails to fill the input with the number already saved
 * for that provider. The next button checks the input and passes it to apiadduserupidetails, which
 * posts it. Both requests share pDialog: each shows it before enqueueing, and every callback
 * branch dismisses it.
 */
package com.rendaza.milangames;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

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

public class UpiPayment extends BaseActivity {
    RelativeLayout mlnistremtkabacklayout;
    ImageView mlnistremtkabackpagebtn;
    EditText edtphone1;
    AppCompatButton btnnext;

    TextView tvtext, tvtitle;
    ImageView img;
    /**
     * Provider code from the launching intent; the same "1"/"2"/other mapping is repeated in
     * onCreate, apiadduserupidetails and apigetuserpaymentdetails, so all three must change
     * together.
     */
    String upi_type = "";
    String userid = "";
    /**
     * The fields from here to ifsc_code are overwritten by each entry of the payment_details
     * response; only the number matching upi_type is put on screen.
     */
    String bank_detail_id = "";
    String bank_name = "";
    String paytm_number = "";
    String google_pay_number = "";
    String phone_pay_number;
    String branch_address = "";
    String ac_holder_name = "";
    String ac_number = "";
    String ifsc_code = "";
    APPApi appApi;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upi_payment);
        mlnistremtkabacklayout = findViewById(R.id.mlnistremtkabacklayout);
        edtphone1 = findViewById(R.id.edtphone1);
        btnnext = findViewById(R.id.btnnext);
        tvtext = findViewById(R.id.tvtext);
        tvtitle = findViewById(R.id.tvtitle);
        mlnistremtkabackpagebtn = findViewById(R.id.mlnistremtkabackpagebtn);
        img = findViewById(R.id.img);
        appApi = ApiClient.getClient();
        mlnistremtkabackpagebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Read before any request is built, because both request bodies send it as user_id; it is
        // null when no "userid" key is stored.
        userid = getSharedPreferences("MilnGMMEsNSharePrfs", MODE_PRIVATE)
                .getString("userid", null);
        // Dismissing at once leaves the dialog hidden until a request calls show().
        pDialog = Utility.progressDialog(this);
        pDialog.dismiss();
        upi_type = getIntent().getStringExtra("upi_type");

        // Only the exact strings "1" and "2" select PayTM and Google Pay; anything else, including
        // an empty string, falls through to PhonePe.
        if (upi_type.equals("1")) {
            tvtitle.setText("PayTM Upi");
            tvtext.setText("Please enter your PayTM number. This will use when you withdraw amount.");
            img.setImageResource(R.drawable.paytm);

        } else if (upi_type.equals("2")) {
            tvtitle.setText("Google Pay Upi");
            tvtext.setText("Please enter your Google Pay number. This will use when you withdraw amount.");
            img.setImageResource(R.drawable.gpy);
        } else {
            tvtitle.setText("PhonePe Upi");
            tvtext.setText("Please enter your PhonePe number. This will use when you withdraw amount.");
            img.setImageResource(R.drawable.phonepe);

        }


        // Focuses the number field and asks for the soft keyboard so the user can type without
        // tapping first.
        edtphone1.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtphone1, InputMethodManager.SHOW_IMPLICIT);
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Validation stops at the first failing check, so only one error snackbar shows
                // per tap.
                if (edtphone1.getText().toString().isEmpty()) {
                    Snackbar snackbar = Snackbar
                            .make(mlnistremtkabacklayout, R.string.errorPhone, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else if (edtphone1.getText().length() < 10) {
                    Snackbar snackbar = Snackbar
                            .make(mlnistremtkabacklayout, R.string.errorPhoneLength, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    apiadduserupidetails(edtphone1.getText().toString().trim());
                }
            }
        });

        // Runs after the listeners are set, and its response calls setText on the field, so it
        // replaces anything the user typed before the reply arrived.
        apigetuserpaymentdetails();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the window token of whichever view currently has focus to close the keyboard.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Always sends all three number keys, filling only the one that matches upi_type with
     * str_mobile and leaving the other two as empty strings. For example, with upi_type "2" and
     * "9876543210", google_pay_no is "9876543210" while paytm_no and phon_pay_no are "". The
     * server's "status" value chooses the snackbar colour: "true" gives green, anything else red.
     * Both show the server's "msg".
     */
    public void apiadduserupidetails(String str_mobile) {
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        if (upi_type.equals("1")) {
            internalObject.addProperty("app_key", AppConstent.APPKeyCode);
            internalObject.addProperty("user_id", userid);
            internalObject.addProperty("upi_type", upi_type);
            internalObject.addProperty("paytm_no", str_mobile);
            internalObject.addProperty("google_pay_no", "");
            internalObject.addProperty("phon_pay_no", "");
        } else if (upi_type.equals("2")) {
            internalObject.addProperty("app_key", AppConstent.APPKeyCode);
            internalObject.addProperty("user_id", userid);
            internalObject.addProperty("upi_type", upi_type);
            internalObject.addProperty("paytm_no", "");
            internalObject.addProperty("google_pay_no", str_mobile);
            internalObject.addProperty("phon_pay_no", "");
        } else {
            internalObject.addProperty("app_key", AppConstent.APPKeyCode);
            internalObject.addProperty("user_id", userid);
            internalObject.addProperty("upi_type", upi_type);
            internalObject.addProperty("paytm_no", "");
            internalObject.addProperty("google_pay_no", "");
            internalObject.addProperty("phon_pay_no", str_mobile);
        }
        // The call is asynchronous; the dialog stays up until one of the callbacks below dismisses
        // it.
        final Call<JsonObject> call1 = appApi.apiadduserupidetails(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JSONObject jsob;
                    try {
                        // Gson writes the body back to a JSON string so org.json can parse it. A
                        // body without "status" or "msg" throws JSONException, which the catch
                        // handles by dismissing the dialog and only logging.
                        jsob = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        if (jsob.getString("status").equals("true")) {
                            Snackbar snackbar = Snackbar
                                    .make(mlnistremtkabacklayout, jsob.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.green));
                            snackbar.show();
                        } else {
                            Snackbar snackbar = Snackbar
                                    .make(mlnistremtkabacklayout, jsob.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(mlnistremtkabacklayout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar
                        .make(mlnistremtkabacklayout, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Asks for all saved payment details of the user, sending only app_key and user_id, and fills
     * the number field for the current provider. A missing user id is sent as null.
     */
    public void apigetuserpaymentdetails() {
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        internalObject.addProperty("user_id", userid);
        final Call<JsonObject> call1 = appApi.apigetuserpaymentdetails(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JSONObject jsob;
                    try {
                        jsob = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        if (jsob.getString("status").equals("true")) {
                            JSONArray mainjsonArray = jsob.getJSONArray("payment_details");
                            // Each entry overwrites every field and the input in turn, so with
                            // several entries the last one's values remain. An empty array leaves
                            // the fields and the input unchanged. A key missing from any entry
                            // throws JSONException, which ends the loop with the fields partly
                            // updated.
                            for (int j = 0; j < mainjsonArray.length(); j++) {
                                JSONObject jobject = mainjsonArray.getJSONObject(j);
                                bank_detail_id = jobject.getString("bank_detail_id");
                                bank_name = jobject.getString("bank_name");
                                paytm_number = jobject.getString("paytm_number");
                                google_pay_number = jobject.getString("google_pay_number");
                                phone_pay_number = jobject.getString("phone_pay_number");
                                branch_address = jobject.getString("branch_address");
                                ac_holder_name = jobject.getString("ac_holder_name");
                                ac_number = jobject.getString("ac_number");
                                ifsc_code = jobject.getString("ifsc_code");

                                // Picks the saved number for the provider on screen, using the
                                // same mapping as onCreate.
                                if (upi_type.equals("1")) {
                                    edtphone1.setText(paytm_number);
                                } else if (upi_type.equals("2")) {
                                    edtphone1.setText(google_pay_number);
                                } else {
                                    edtphone1.setText(phone_pay_number);
                                }
                            }
                        } else {
                            // A status other than "true" shows the server's message and leaves the
                            // field empty or as typed.
                            Snackbar snackbar = Snackbar
                                    .make(mlnistremtkabacklayout, jsob.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(mlnistremtkabacklayout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar
                        .make(mlnistremtkabacklayout, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }
}
