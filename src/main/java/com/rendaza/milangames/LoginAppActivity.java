/*
 * Runs the login screen. On create it starts an asynchronous contact lookup that fills whatsnubr
 * and its label, links the forgot-password and register buttons to GetOtpActivity and
 * SignInActivity, and focuses the mobile field. The login button checks the input on the device,
 * then posts the app key, mobile and password. A "true" status saves the returned account fields
 * to the private "MilnGMMEsNSharePrfs" preferences, which Notice reads "userid" from, and opens
 * Home. Back presses are ignored.
 */
package com.rendaza.milangames;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rendaza.milangames.Utility.APPApi;
import com.rendaza.milangames.Utility.ApiClient;
import com.rendaza.milangames.Utility.AppConstent;
import com.rendaza.milangames.Utility.GoogleProgressDialog;
import com.rendaza.milangames.Utility.NetworkCheck;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginAppActivity extends AppCompatActivity {
    EditText mobile_no,userpassword;
    Button login,textView_reg;
    TextView forgot_mlnistremtka_password,textwhatsnbr;
    RelativeLayout relative_mlnistremtka_layout,whatsapprt;
    /**
     * Replaced by setProgressDialog on each login attempt; the login callbacks dismiss whichever
     * dialog this field holds at that moment.
     */
    GoogleProgressDialog progressDialog;
    APPApi appApi;
    /**
     * Stays null until the contact lookup returns status "true"; the contact row's click handler
     * checks for this.
     */
    String whatsnubr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_app_screen);
        login=findViewById(R.id.btn_login);
        forgot_mlnistremtka_password=findViewById(R.id.textView_forgot);
        relative_mlnistremtka_layout=findViewById(R.id.relative_mlnistremtka_layout);
        textView_reg=findViewById(R.id.textView_reg);
        mobile_no=findViewById(R.id.userephone);
        userpassword=findViewById(R.id.userpassword);
        whatsapprt=findViewById(R.id.whatsapprt);
        textwhatsnbr=findViewById(R.id.textwhatsnbr);
        // Used for the contact lookup only; callLoginApi asks ApiClient.getClient() again for its
        // call.
        appApi = ApiClient.getClient();
        // Started before any listener is set; the reply comes back later on the callback, so a tap
        // on the contact row before then does nothing.
        apigetcontactdetails();
        whatsapprt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both null and empty are rejected, so a failed or unfinished lookup never builds
                // a link with no number.
                if (whatsnubr != null && !whatsnubr.equals("")) {
                    whatappcall(whatsnubr);
                }
            }
        });
        forgot_mlnistremtka_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginAppActivity.this, GetOtpActivity.class);
                startActivity(intent);
            }
        });
        textView_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginAppActivity.this, SignInActivity.class);
                startActivity(intent);
            }
        });
        mobile_no.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is only a request, and the system may choose not to show the keyboard.
        imm.showSoftInput(mobile_no, InputMethodManager.SHOW_IMPLICIT);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before validation so it does not cover the snackbar that
                // may follow.
                hideKeyboard();
                final String mobile = mobile_no.getText().toString();
                final String pass = userpassword.getText().toString();
                // Checks run in order and only the first failure is shown. For example "98765" is
                // not empty but its length is 5, below 10, so the second message appears and the
                // password is not checked. Only a minimum length is enforced, so a 12-digit entry
                // passes.
                if (mobile.isEmpty()){
                    snakbarview("Enter your mobile numbe");
                }else if (mobile.length()<10){
                    snakbarview("Enter your vaild Mobile Number");
                }else if (pass.isEmpty()){
                    snakbarview("Enter your password");
                }else {
                    // The login body carries exactly these three keys: app_key, password and
                    // mobile.
                    JsonObject jsonObject=new JsonObject();
                    jsonObject.addProperty("app_key",AppConstent.APPKeyCode);
                    jsonObject.addProperty("password",pass);
                    jsonObject.addProperty("mobile",mobile);
                    callLoginApi(jsonObject);
                }
            }
        });
    }
    private void hideKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of whichever view has focus at the time of the tap.
        inputMethodManager.hideSoftInputFromWindow(
                getCurrentFocus().getWindowToken(), 0);
    }
    public void snakbarview(String msg){
        // Anchored on the root layout with a black_dark background; the contact-lookup errors use
        // red_dark instead.
        Snackbar snackbar = Snackbar.make(relative_mlnistremtka_layout,msg, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
        snackbar.show();
    }
    private void callLoginApi(JsonObject jsonObject) {
        // The dialog is shown before the connectivity check, so the offline branch must dismiss it
        // as well.
        setProgressDialog();
        if (NetworkCheck.isConnected(LoginAppActivity.this)) {
            Call<JsonObject> call = ApiClient.getClient().login(jsonObject);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Dismissed first, so the parse below and every status branch run with the
                    // dialog already closed.
                    progressDialog.dismiss();
                    try {
                        Log.e("json", "" + response);
                        // The Gson body is serialised again and reparsed as an org.json object;
                        // getString throws JSONException when a key is absent, and the catch below
                        // turns that into the generic message.
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        // Status is compared as a string. A value other than "true" or "false"
                        // leaves the screen as it is with no message.
                        if (jsob.getString("status").equals("true")){
                            Intent intent = new Intent(LoginAppActivity.this,Home.class);
                            SharedPreferences.Editor editor = getSharedPreferences("MilnGMMEsNSharePrfs", MODE_PRIVATE).edit();
                            editor.putString("whatappnumber", jsob.getString("mobile_no"));
                            editor.putString("mobile", jsob.getString("mobile"));
                            editor.putString("user_name", jsob.getString("user_name"));
                            editor.putString("email", jsob.getString("email"));
                            editor.putString("userid", jsob.getString("user_id"));
                            // This entry is taken from the typed field after trimming, not from
                            // the response, unlike the "mobile" entry above.
                            editor.putString("mlnistremtka_MobileNo", mobile_no.getText().toString().trim());
                            editor.putString("notification_status", jsob.getString("notification_status"));
                            editor.putString("security_pin", jsob.getString("security_pin"));
                            // apply() queues the write without blocking, and Home is started right
                            // after it.
                            editor.apply();
                            startActivity(intent);
                        }else if (jsob.getString("status").equals("false")){
                            snakbarview(jsob.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        snakbarview("Something went wrong...!");
                    }
                }
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    snakbarview("Something went wrong...!");
                }
            });
        }else {
            progressDialog.dismiss();
            snakbarview("Network not connected. Try again...!");
        }
    }
    // Back navigation is disabled on the login screen.
    @Override
    public void onBackPressed() {
    }
    private void setProgressDialog() {
        progressDialog=new GoogleProgressDialog(LoginAppActivity.this);
        progressDialog.show();
    }
    /**
     * Sends the app key with a fixed user_id of "0".
     */
    public void apigetcontactdetails(){
        JsonObject internalObject=new JsonObject();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        internalObject.addProperty("user_id", "0");
        Call<JsonObject> call1 = appApi.apigetcontactdetails(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A 2xx code is parsed. Otherwise 500 shows the internalserver string and any
                // other code shows the error404 string.
                if (response.isSuccessful()){
                    try {
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        if (jsob.getString("status").equals("true")) {
                            whatsnubr=jsob.getString("whatsapp_no");
                            textwhatsnbr.setText(whatsnubr);
                        } else {
                            Snackbar snackbar = Snackbar.make(relative_mlnistremtka_layout, jsob.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        // A parse error shows nothing; whatsnubr keeps its previous value.
                        e.printStackTrace();
                    }
                }else {
                    switch (response.code()) {
                        case 500:
                        {
                            Snackbar snackbar = Snackbar.make(relative_mlnistremtka_layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                            break;
                        }
                        default:
                        {
                            Snackbar snackbar = Snackbar.make(relative_mlnistremtka_layout, R.string.error404, Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                            break;
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures show the serverError string with the same red styling.
                Snackbar snackbar = Snackbar.make(relative_mlnistremtka_layout, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });
    }
    public void whatappcall(String nbmber) {
        // The number is appended as it is. For example "1234567890" gives
        // ".../send?phone=1234567890".
        String url = "https://api.whatsapp.com/send?phone="+nbmber;
        try {
            PackageManager pm = getPackageManager();
            // getPackageInfo throws NameNotFoundException when this package is not installed, so
            // the toast in the catch replaces opening the link.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
