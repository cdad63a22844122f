/*
 * Verifies a one-time password sent to the mobile number passed in the intent and, on success,
 * moves on to ChangePasswordActivity with that number. The submit listener posts the app key,
 * mobile and typed code to verifyOtp. The resend link posts the app key and mobile to resendOtp
 * through rsendOtp, which first checks connectivity. Both requests use the progressDialog field,
 * which setProgressDialog replaces with a new dialog each time, and both report outcomes through
 * barview Snackbars. The system back press is disabled, so the screen is left through the finish
 * call after a successful check.
 */
package com.rendaza.milangames;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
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

public class EnterOtp extends AppCompatActivity {

    EditText otp_pin;
    String Otp;


    /**
     * Holds the code typed at the most recent submit.
     */
    String OtpVerify;
    TextView resent_otp,mob_no;

    /**
     * Number from the intent; it is sent with both requests and forwarded to
     * ChangePasswordActivity.
     */
    String mobile;

    Button otpsubmit;



    RelativeLayout relative_mlnistremtka_layout;

    /*Progress dialog*/
    GoogleProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_screen);
        resent_otp =findViewById(R.id.resent_otp);

        otp_pin =findViewById(R.id.otp);

        mob_no =findViewById(R.id.mob_no);

        relative_mlnistremtka_layout =findViewById(R.id.relative_mlnistremtka_layout);

        otpsubmit =findViewById(R.id.otpsubmit);

        Intent intent = getIntent();

        // getExtras() must not be null, so the screen has to be started with extras holding mobile
        // and otp.
        mobile = intent.getExtras().getString("mobile");
        Otp = intent.getExtras().getString("otp");
        // mobile needs at least 10 characters here. For a 10-character number the ranges are 0 to
        // 2 and 8 to 10, showing only the first and last two digits, e.g. 9876543210 becomes
        // 98-XXX-XXX-10.
        mob_no.setText(mobile.substring(mobile.length() - 10, (2)) + "-XXX-XXX-"+mobile.substring(mobile.length() - 2, (10)));


        otpsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time; an empty entry is still sent, and the server's reply decides
                // the outcome.
                OtpVerify = otp_pin.getText().toString();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("app_key", AppConstent.APPKeyCode);
                jsonObject.addProperty("mobile", mobile);
                jsonObject.addProperty("otp", OtpVerify);
                setProgressDialog();
                ApiClient.getClient().verifyOtp(jsonObject).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Dismissed first so the dialog closes whatever follows, including the
                        // catch branch.
                        progressDialog.dismiss();
                        try {
                            // status is compared as the string "true". A null body or a missing
                            // key throws JSONException and shows the generic message.
                            if (new JSONObject(new Gson().toJson(response.body())).getString("status").equals("true")) {

                                InputMethodManager imm = (InputMethodManager) EnterOtp.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                // Hides the keyboard using the root layout's window token before
                                // leaving the screen.
                                imm.hideSoftInputFromWindow(relative_mlnistremtka_layout.getWindowToken(), 0);
                                resent_otp.setVisibility(View.GONE);

                                Intent intent = new Intent(EnterOtp.this, ChangePasswordActivity.class);
                                intent.putExtra("mobile", mobile);
                                startActivity(intent);
                                // finish removes this screen, so going back from the password
                                // screen does not return here.
                                finish();

                            } else {

                                InputMethodManager imm = (InputMethodManager) EnterOtp.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(relative_mlnistremtka_layout.getWindowToken(), 0);
                                resent_otp.setVisibility(View.VISIBLE);

                                Vibrator v = (Vibrator) EnterOtp.this.getSystemService(Context.VIBRATOR_SERVICE);
                                // VibrationEffect exists from API 26; older versions use the plain
                                // duration call. Both buzz for 500 ms.
                                if (Build.VERSION.SDK_INT >= 26) {
                                    v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                                } else {
                                    v.vibrate(500);
                                }

                                Animation shake = AnimationUtils.loadAnimation(EnterOtp.this, R.anim.shake);
                                otp_pin.startAnimation(shake);
                                // The wrong code is cleared after the shake starts, so the field
                                // is empty for a fresh try.
                                otp_pin.setText("");

                                barview("OTP Not Matched");
                            }
                        } catch (JSONException e) {
                            barview("Something went wrong...!");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        progressDialog.dismiss();
                        // Shows the failure's own message text as the Snackbar text.
                        barview(t.getMessage());
                    }
                });
            }
        });

        resent_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject jsonObject = new JsonObject();

                jsonObject.addProperty("app_key", AppConstent.APPKeyCode);
                jsonObject.addProperty("mobile", mobile);
                rsendOtp(jsonObject);
            }
        });
    }

    /**
     * The dialog is shown before the connectivity check, so the offline branch below has to
     * dismiss it as well.
     */
    private void rsendOtp(JsonObject jsonObject) {

        setProgressDialog();

        if (NetworkCheck.isConnected(EnterOtp.this)) {

            Call<JsonObject> call = ApiClient.getClient().resendOtp(jsonObject);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));

                        if(jsonObject.getString("status").equals("true"))
                        {

                            // Runs for 20000 ms in 1000 ms ticks. The link stays disabled and
                            // counts down, e.g. "15 Second to Resend" with 15 s left, then is
                            // re-enabled with its label restored.
                            new CountDownTimer(20000, 1000) {
                                public void onTick(long millisUntilFinished) {

                                    resent_otp.setEnabled(false);
                                    resent_otp.setText((millisUntilFinished / 1000) + " Second to Resend");

                                }
                                public void onFinish() {
                                    resent_otp.setEnabled(true);
                                    resent_otp.setText("RESEND OTP");
                                }
                            }.start();

                        }

                        else if(jsonObject.getString("status").equals("false"))
                        {   resent_otp.setVisibility(View.VISIBLE);
                            // A status that is neither "true" nor "false" leaves the screen
                            // unchanged apart from the closed dialog.
                            barview(jsonObject.getString("msg"));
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

    /**
     * Empty and without a call to super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * A new dialog is made for each request and stored in the field, so later dismiss calls act on
     * the most recent one.
     */
    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(this);
        progressDialog.show();
    }


    /**
     * Shows a long Snackbar with a dark background, anchored to the root layout.
     */
    public void barview(String enter_name) {
        Snackbar snackbar = Snackbar.make(relative_mlnistremtka_layout, enter_name, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
        snackbar.show();
    }
}
