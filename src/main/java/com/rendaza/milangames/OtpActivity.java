/*
 * Finishes sign-up by checking a one-time code. Name, email, mobile, password, pin and code arrive
 * as intent extras, and the mobile number is shown masked. Submit sends those details with the
 * typed code to the signIn endpoint; on success the returned profile is saved to shared
 * preferences and Home is opened. The resend link posts only the mobile number and, on success,
 * locks itself behind a 20 second countdown. Both requests go through setProgressDialog, a
 * connectivity check and barview for messages, and the back button does nothing here.
 */
package com.rendaza.milangames;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class OtpActivity extends AppCompatActivity {
    TextView resent_otp,mob_no;
    EditText otp_pin;
    Button otpsubmit;
    /**
     * OtpVerify holds the code typed at the moment of submit; the other strings are filled once
     * from the intent extras.
     */
    String Otp,mobile,email,name,password,pin,OtpVerify;
    RelativeLayout relative_mlnistremtka_layout;
    /**
     * Replaced with a new instance by each request via setProgressDialog.
     */
    GoogleProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_screen);
        resent_otp= findViewById(R.id.resent_otp);
        otp_pin = findViewById(R.id.otp);
        mob_no = findViewById(R.id.mob_no);
        otpsubmit = findViewById(R.id.otpsubmit);
        relative_mlnistremtka_layout = findViewById(R.id.relative_mlnistremtka_layout);
        Intent intent= getIntent();
        // getExtras() is assumed non-null, so this screen needs an intent carrying these extras.
        name=intent.getExtras().getString("name");
        email=intent.getExtras().getString("email");
        // Mobile must have at least 10 characters or the masking substring throws. For example,
        // "919876543210" has length 12, giving substring(2,4) = "98" and last two "10", so the
        // screen shows "98-XXX-XXX-10".
        mobile=intent.getExtras().getString("mobile");
        password=intent.getExtras().getString("pass");
        pin=intent.getExtras().getString("pin");
        Otp=intent.getExtras().getString("otp");
        // Show only the first two and last two digits of the last ten
         mob_no.setText(mobile.substring(mobile.length() - 10,mobile.length() - 8)+"-XXX-XXX-"+
                 mobile.substring(mobile.length()-2));
        otpsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent as typed, even if empty; the server decides whether the code matches.
                OtpVerify = otp_pin.getText().toString();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("app_key", AppConstent.APPKeyCode);
                jsonObject.addProperty("name", name);
                jsonObject.addProperty("email", email);
                jsonObject.addProperty("mobile", mobile);
                jsonObject.addProperty("password", password);
                jsonObject.addProperty("security_pin", pin);
                jsonObject.addProperty("otp", OtpVerify);
                registeration(jsonObject);
            }
        });
       resent_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("app_key",AppConstent.APPKeyCode);
                jsonObject.addProperty("mobile",mobile);
                rsendOtp(jsonObject);
            }
        });
    }
    private void rsendOtp(JsonObject jsonObject) {
        // Shown before the connectivity check, which is why the offline branch must dismiss it.
        setProgressDialog();
        if (NetworkCheck.isConnected(this)) {
            Call<JsonObject> call = ApiClient.getClient().resendOtp(jsonObject);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    try {
                        // isSuccessful() is not checked. An error response has a null body, which
                        // serializes to "null" and reaches the catch with the generic message.
                        JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                        if (object.getString("status").equals("true")){
                            // The timer runs 20000 ms in 1000 ms ticks. The label counts down from
                            // about 20 seconds while the link stays disabled, then onFinish
                            // re-enables it as "RESEND OTP".
                            new CountDownTimer(20000,1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    resent_otp.setEnabled(false);
                                    resent_otp.setText((millisUntilFinished/1000)+" Second to Resend");
                                }
                                @Override
                                public void onFinish() {
                                    resent_otp.setEnabled(true);
                                    resent_otp.setText("RESEND OTP");
                                }
                            }.start();
                        } else if (object.getString("status").equals("false")){
                            resent_otp.setVisibility(View.VISIBLE);
                            barview(object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        barview("Something went wrong...!");
                    }
                }
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    barview(t.getMessage());
                }
            });
        } else {
            progressDialog.dismiss();
            barview("Network not connected. Try again...!");
        }

    }
    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }
    private void registeration(JsonObject jsonObject) {
        setProgressDialog();
        if (NetworkCheck.isConnected(this)) {
            Call<JsonObject> call = ApiClient.getClient().signIn(jsonObject);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    try {
                        JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                        // On success the returned fields, not the locally entered ones, are saved.
                        // Any missing key throws before apply(), so nothing is stored.
                        if (object.getString("status").equals("true")){
                            Intent intent =new Intent(OtpActivity.this,Home.class);
                            SharedPreferences.Editor editor = getSharedPreferences("MilnGMMEsNSharePrfs", MODE_PRIVATE).edit();
                            editor.putString("mobile",object.getString("mobile"));
                            editor.putString("email",object.getString("email"));
                            editor.putString("userid",object.getString("user_id"));
                            editor.putString("user_name",object.getString("user_name"));
                            editor.putString("security_pin",object.getString("security_pin"));
                            // The notification flag is reset to "0" for the newly registered user.
                            editor.putString("notification_status","0");
                            editor.apply();
                            // OtpActivity is not finished here, so it stays on the back stack
                            // beneath Home.
                            startActivity(intent);
                        } else {
                            // The input is cleared on rejection so the user can type a new code.
                            otp_pin.setText("");
                            barview(object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        barview("Something went wrong...!");
                    }
                }
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    barview(t.getMessage());
                }
            });
        } else {
            progressDialog.dismiss();
            barview("Network not connected. Try again...!");
        }

    }
    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(this);
        progressDialog.show();
    } public void barview(String enter_name) {
        Snackbar snackbar = Snackbar.make(relative_mlnistremtka_layout, enter_name, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
        snackbar.show();
    }
}
