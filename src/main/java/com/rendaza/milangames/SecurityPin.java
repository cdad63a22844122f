/*
 * Guards the withdraw request with the locally saved M-Pin. onCreate reads the extras, the user id
 * and saved pin from MilnGMMEsNSharePrfs, and an APPApi client. The submit button hides the
 * keyboard and compares the typed pin with the saved one without calling the server. Only a match
 * with screen "2" posts app_key, user_id, request_amount and payment_method to
 * apiuserwithdrawfundrequest. The reply either reopens Withdrawpoint and finishes this screen or
 * shows the server's msg in a red snackbar.
 */
package com.rendaza.milangames;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rendaza.milangames.Utility.APPApi;
import com.rendaza.milangames.Utility.ApiClient;
import com.rendaza.milangames.Utility.AppConstent;
import com.rendaza.milangames.Utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks for the 4-digit M-Pin saved at login. Opened by Withdrawpoint with "screen" = "2", the
 * chosen "paymentmethod" and the "point" amount; a matching pin files the withdraw request.
 */
public class SecurityPin extends AppCompatActivity {
    APPApi appApi;
    ProgressDialog pDialog;
    SharedPreferences prefs;
    /**
     * Both are read once in onCreate, so a pin saved after this screen opens is not seen until the
     * screen is opened again.
     */
    String userid, security_pin;
    /**
     * All three come from the intent extras; point is forwarded as request_amount without any
     * check here.
     */
    String paymentmethod, point, screen;
    EditText edtpin;
    Button btnsubmit;
    ImageView mlnistremtkabackpagebtn;
    RelativeLayout mlnistremtkabacklayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_pin);
        edtpin = findViewById(R.id.edtpin);
        btnsubmit = findViewById(R.id.btnsubmit);
        mlnistremtkabackpagebtn = findViewById(R.id.mlnistremtkabackpagebtn);
        mlnistremtkabacklayout = findViewById(R.id.mlnistremtkabacklayout);

        paymentmethod = getIntent().getStringExtra("paymentmethod");
        point = getIntent().getStringExtra("point");
        screen = getIntent().getStringExtra("screen");

        // The dialog is created and hidden at once, so apiuserwithdrawfundrequest can show and
        // dismiss the same instance on each submit.
        pDialog = Utility.progressDialog(SecurityPin.this);
        pDialog.dismiss();
        prefs = getSharedPreferences("MilnGMMEsNSharePrfs", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        // If no pin was stored this is null, and the equals check below then rejects every input.
        security_pin = prefs.getString("security_pin", null);
        appApi = ApiClient.getClient();

        mlnistremtkabackpagebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mlnistremtkabacklayout.getWindowToken(), 0);
                String pin = edtpin.getText().toString();
                if (pin.isEmpty()) {
                    errorview("Enter M-Pin");
                } else if (pin.length() != 4) {
                    errorview("M-Pin must be 4 digits long");
                } else if (!pin.equals(security_pin)) {
                    Animation shake = AnimationUtils.loadAnimation(SecurityPin.this, R.anim.shake);
                    edtpin.startAnimation(shake);
                    // Clearing the field makes the user type all four digits again.
                    edtpin.setText("");
                    errorview("Invalid M-Pin");
                } else if ("2".equals(screen)) {
                    apiuserwithdrawfundrequest();
                }
            }
        });
    }

    /**
     * Files the withdraw request. On "true" the server's msg is toasted and Withdrawpoint, which
     * finished itself before opening this screen, is opened again to list the new request.
     */
    private void apiuserwithdrawfundrequest() {
        // The dialog is shown before the call, and both callbacks dismiss it first.
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        internalObject.addProperty("user_id", userid);
        internalObject.addProperty("request_amount", point);
        internalObject.addProperty("payment_method", paymentmethod);
        Call<JsonObject> call1 = appApi.apiuserwithdrawfundrequest(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                pDialog.dismiss();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        // Any other status value shows the server's msg as an error.
                        if (jsob.getString("status").equals("true")) {
                            Toast.makeText(SecurityPin.this, jsob.getString("msg"), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(SecurityPin.this, Withdrawpoint.class);
                            startActivity(intent);
                            // Finishing removes the pin screen from the back stack, so pressing
                            // back from the reopened Withdrawpoint does not return here.
                            finish();
                        } else {
                            errorview(jsob.getString("msg"));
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
                pDialog.dismiss();
                // Network failures and bodies that cannot be parsed show the generic server error.
                errorview(getString(R.string.serverError));
            }
        });
    }

    /**
     * Every message on this screen, pin mistakes included, uses the red background on the root
     * layout.
     */
    public void errorview(String msg) {
        Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, msg, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
        snackbar.show();
    }
}
