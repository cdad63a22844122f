/*
 * Collects registration details, checks them on the device, asks the server whether the mobile
 * number can be used, and on success passes the entered values on to OtpActivity. Startup also
 * fetches a contact number from the server, shows it, and lets a tap open a chat with it. The
 * click handler stores the form values in fields that the asynchronous mobileCheck callback reads
 * later to build the next intent. Each request replaces the shared progressDialog, and its
 * callbacks dismiss whichever dialog is current. registeration posts a sign-in body and, on
 * success, saves the user's details to shared preferences before opening Home.
 */
package com.rendaza.milangames;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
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

public class SignInActivity extends AppCompatActivity {
    EditText name, email, mobile_no, pin, password;
    Button next, sign_in;
    RelativeLayout whatsapprt;
    /**
     * These hold the last values read from the form or the incoming intent; the mobileCheck
     * callback reads them after the request returns, so they must be assigned before the request
     * is sent.
     */
    String sname, semail, mobile, otp, spin, pass;
    RelativeLayout relative_mlnistremtka_layout;
    TextView textwhatsnbr;
    /**
     * Stays null until apigetcontactdetails succeeds, so taps on the contact row do nothing before
     * then.
     */
    String whatsnubr;

    /**
     * A new dialog is created for each request by setProgressDialog; callbacks dismiss the one
     * held here at the time they run.
     */
    GoogleProgressDialog progressDialog;
    APPApi appApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in_app_screen);

        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        mobile_no = findViewById(R.id.phone);
        pin = findViewById(R.id.confirm_password);
        next = findViewById(R.id.btn_register);
        relative_mlnistremtka_layout = findViewById(R.id.relative_mlnistremtka_layout);
        password = findViewById(R.id.password);
        sign_in = findViewById(R.id.textView_login);
        whatsapprt = findViewById(R.id.whatsapprt);
        textwhatsnbr = findViewById(R.id.textwhatsnbr);

        // appApi must be assigned before apigetcontactdetails runs, because that method calls the
        // API through this field.
        appApi = ApiClient.getClient();
        apigetcontactdetails();
        whatsapprt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (whatsnubr != null && !whatsnubr.equals("")) {
                    whatappcall(whatsnubr);
                }
            }
        });

        sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this screen through normal back navigation instead of starting a new
                // activity.
                onBackPressed();
            }
        });

        // When the intent carries a non-empty mobile, every field is refilled from extras under
        // the keys name, email, password and pin; otherwise the form starts empty.
        mobile = getIntent().getStringExtra("mobile");
        if (mobile != null && !mobile.equals("")) {
            sname = getIntent().getStringExtra("name");
            semail = getIntent().getStringExtra("email");
            pass = getIntent().getStringExtra("password");
            spin = getIntent().getStringExtra("pin");
            name.setText(sname);
            email.setText(semail);
            pin.setText(spin);
            password.setText(pass);
            mobile_no.setText(mobile);
        }

        // Focuses the name field and asks for the soft keyboard so typing can start at once.
        name.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(name, InputMethodManager.SHOW_IMPLICIT);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                sname = name.getText().toString();
                semail = email.getText().toString();
                spin = pin.getText().toString();
                mobile = mobile_no.getText().toString();
                pass = password.getText().toString();

                // Checks run in order and only the first failure is shown; for example, a mobile
                // of 98765 passes the empty check but has length 5, so it shows "Not Valid". Email
                // is read but never checked and may be empty.
                if (sname.isEmpty()) {
                    barview("Enter Name");
                }else if (mobile.isEmpty()) {
                    barview("Enter Mobile no");
                }else if (mobile.length() < 10) {
                    barview("Not Valid");
                }else if (pass.isEmpty()) {
                    barview("Enter Password");
                }else if (spin.isEmpty()) {
                    barview("Enter M-Pin");
                }else if (spin.length() != 4) {
                    barview("M-Pin must be 4 digits long");
                } else {
                    // Clears any error markers left on the fields before the request goes out.
                    name.setError(null);
                    email.setError(null);
                    mobile_no.setError(null);
                    password.setError(null);
                    pin.setError(null);

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(relative_mlnistremtka_layout.getWindowToken(), 0);

                    // Only the app key and mobile are sent here; the other values stay in the
                    // fields until the OTP screen is opened.
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("app_key", AppConstent.APPKeyCode);
                    jsonObject.addProperty("mobile", mobile);

                    mobileCheck(jsonObject);
                }
            }
        });
    }

    /**
     * Hides the keyboard using the window token of whichever view currently has focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                0);
    }

    /**
     * Every message on this screen goes through here as a long snackbar on the root layout with a
     * dark background.
     */
    public void barview(String enter_name) {
        Snackbar snackbar = Snackbar.make(relative_mlnistremtka_layout, enter_name, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
        snackbar.show();
    }

    /**
     * Posts the given body to signIn. When status is "true", it copies mobile, email, user_id
     * (stored as userid), user_name and security_pin into the MilnGMMEsNSharePrfs preferences,
     * resets notification_status to "0", and opens Home. SplashActivity later checks userid in the
     * same file to skip login.
     */
    private void registeration(JsonObject jsonObject) {
        setProgressDialog();
        // The dialog is shown before the connectivity check, which is why the offline branch must
        // dismiss it too.
        if (NetworkCheck.isConnected(SignInActivity.this)) {
            Call<JsonObject> call = ApiClient.getClient().signIn(jsonObject);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    try {
                        // The Gson body is turned back into text and parsed with org.json, so an
                        // unparsable body or any missing key below ends in the catch with the
                        // generic message.
                        JSONObject jsonObject1 = new JSONObject(new Gson().toJson(response.body()));

                        if (jsonObject1.getString("status").equals("true")) {
                            Intent intent = new Intent(SignInActivity.this, Home.class);
                            SharedPreferences.Editor prfs = SignInActivity.this.getSharedPreferences("MilnGMMEsNSharePrfs", Context.MODE_PRIVATE).edit();
                            prfs.putString("mobile", jsonObject1.getString("mobile"));
                            prfs.putString("email", jsonObject1.getString("email"));
                            prfs.putString("userid", jsonObject1.getString("user_id"));
                            prfs.putString("user_name", jsonObject1.getString("user_name"));
                            prfs.putString("security_pin", jsonObject1.getString("security_pin"));
                            prfs.putString("notification_status","0");
                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background, so Home can already read the saved values.
                            prfs.apply();
                            startActivity(intent);
                        } else {
                            barview(jsonObject1.getString("msg"));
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
        }else {
            progressDialog.dismiss();
            barview("Network not connected. Try again...!");
        }
    }

    /**
     * Uses the same pattern as registeration, but calls checkMobile. A "true" status opens
     * OtpActivity with the form values under the extras name, email, mobile, pass and pin.
     */
    private void mobileCheck(JsonObject jsonObject) {
        setProgressDialog();
        if (NetworkCheck.isConnected(SignInActivity.this)) {
            Call<JsonObject> call = ApiClient.getClient().checkMobile(jsonObject);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject1 = new JSONObject(new Gson().toJson(response.body()));
                        if (jsonObject1.getString("status").equals("true")) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(relative_mlnistremtka_layout.getWindowToken(), 0);

                            Intent intent = new Intent(SignInActivity.this, OtpActivity.class);
                            intent.putExtra("name", sname);
                            intent.putExtra("email", semail);
                            intent.putExtra("mobile", mobile);
                            intent.putExtra("pass", pass);
                            intent.putExtra("pin", spin);
                            startActivity(intent);
                        } else if (jsonObject1.getString("status").equals("false"))
                            barview(jsonObject1.getString("msg"));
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
        }else {
            progressDialog.dismiss();
            barview("Network not connected. Try again...!");
        }
    }

    /**
     * Each call builds and shows a fresh dialog and overwrites the field, so only the latest
     * dialog can be dismissed through it.
     */
    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(SignInActivity.this);
        progressDialog.show();
    }


    /**
     * Requests contact details with user_id "0". On a "true" status it stores and shows
     * whatsapp_no. A "false" status shows the server message on red. JSON errors are only logged.
     */
    public void apigetcontactdetails() {
        JsonObject jsonObject2 = new JsonObject();
        jsonObject2.addProperty("app_key", AppConstent.APPKeyCode);
        jsonObject2.addProperty("user_id", "0");

        Call<JsonObject> call1 = appApi.apigetcontactdetails(jsonObject2);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        if (jsob.getString("status").equals("true")) {
                            whatsnubr = jsob.getString("whatsapp_no");
                            textwhatsnbr.setText(whatsnubr);



                        } else {
                            Snackbar snackbar = Snackbar
                                    .make(relative_mlnistremtka_layout, jsob.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any unsuccessful code other than 500, for example 403, shows the error404
                    // text.
                    if (response.code() == 500) {
                        Snackbar snackbar = Snackbar
                                .make(relative_mlnistremtka_layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    } else {
                        Snackbar snackbar = Snackbar
                                .make(relative_mlnistremtka_layout, R.string.error404, Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar
                        .make(relative_mlnistremtka_layout, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });

    }

    // <------------------------- whatsup open ------------------------>
    public void whatappcall(String whatsapp_no) {
        // The number is appended to the URL as it is, with no encoding.
        String url = "https://api.whatsapp.com/send?phone="+whatsapp_no;
        try {
            PackageManager pm = getPackageManager();
            // getPackageInfo throws NameNotFoundException when the app is absent, so the view
            // intent is only started when it is installed; the catch shows a toast instead.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    // <------------------------- whatsup open ------------------------>
}
