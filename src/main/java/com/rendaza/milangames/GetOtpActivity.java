/*
 * Runs the first step of password recovery: the button hides the keyboard, checks the typed
 * number, then posts app_key and mobile to the resendOtp endpoint. A "true" status opens EnterOtp
 * with the number in the "mobile" extra, and a "false" status shows the server's msg. Each request
 * gets a fresh GoogleProgressDialog, which is dismissed on every outcome. Messages appear as
 * snackbars on the root layout, black for input and status problems, red for HTTP and transport
 * errors.
 */
package com.rendaza.milangames;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rendaza.milangames.Utility.ApiClient;
import com.rendaza.milangames.Utility.AppConstent;
import com.rendaza.milangames.Utility.GoogleProgressDialog;
import com.rendaza.milangames.Utility.NetworkCheck;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Forgot password, first step. It checks the mobile number as Login does, asks the server to send
 * an OTP, and opens EnterOtp with the number.
 */
public class GetOtpActivity extends AppCompatActivity {
    EditText mobile_no;
    Button btn_sendotp;
    RelativeLayout relative_mlnistremtka_layout;
    GoogleProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_otp);
        mobile_no = findViewById(R.id.userephone);
        btn_sendotp = findViewById(R.id.btn_sendotp);
        relative_mlnistremtka_layout = findViewById(R.id.relative_mlnistremtka_layout);

        btn_sendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Closes the keyboard through the root layout's window token before validating,
                // whichever branch follows.
                imm.hideSoftInputFromWindow(relative_mlnistremtka_layout.getWindowToken(), 0);
                final String mobile = mobile_no.getText().toString();
                // The same checks and messages as Login.
                if (mobile.isEmpty()) {
                    snakbarview("Enter your mobile numbe");
                } else if (mobile.length() < 10) {
                    snakbarview("Enter your vaild Mobile Number");
                } else {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("app_key", AppConstent.APPKeyCode);
                    jsonObject.addProperty("mobile", mobile);
                    // mobile is passed separately from the body because the callback needs it for
                    // the EnterOtp extra.
                    sendOtp(jsonObject, mobile);
                }
            }
        });
    }

    private void sendOtp(JsonObject jsonObject, final String mobile) {
        // The dialog is shown before the network check, so the offline branch has to dismiss it as
        // well.
        setProgressDialog();
        if (NetworkCheck.isConnected(GetOtpActivity.this)) {
            Call<JsonObject> call = ApiClient.getClient().resendOtp(jsonObject);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    if (response.isSuccessful()) {
                        try {
                            // The Gson body is serialized again and parsed as org.json so
                            // getString can be used; a missing "status" or "msg" key throws
                            // JSONException, which is only printed, leaving the screen unchanged.
                            JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                            if (jsob.getString("status").equals("true")) {
                                Intent intent = new Intent(GetOtpActivity.this, EnterOtp.class);
                                intent.putExtra("mobile", mobile);
                                startActivity(intent);
                            } else if (jsob.getString("status").equals("false")) {
                                snakbarview(jsob.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (response.code() == 500) {
                        errorview(getString(R.string.internalserver));
                    } else {
                        errorview(getString(R.string.error404));
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    // Network errors and bodies the Gson converter cannot parse end here.
                    errorview(getString(R.string.serverError));
                }
            });
        } else {
            progressDialog.dismiss();
            snakbarview("Network not connected. Try again...!");
        }
    }

    private void setProgressDialog() {
        // A new dialog is made for each request, and the field keeps the latest one, which the
        // callbacks dismiss.
        progressDialog = new GoogleProgressDialog(GetOtpActivity.this);
        progressDialog.show();
    }

    /**
     * Black background, used for input checks, status "false" messages and the offline notice.
     */
    public void snakbarview(String msg) {
        Snackbar snackbar = Snackbar.make(relative_mlnistremtka_layout, msg, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
        snackbar.show();
    }

    /**
     * Red background, used for HTTP and transport errors.
     */
    public void errorview(String msg) {
        Snackbar snackbar = Snackbar.make(relative_mlnistremtka_layout, msg, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
        snackbar.show();
    }
}
