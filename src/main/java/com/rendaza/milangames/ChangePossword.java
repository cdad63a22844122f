/*
 * Changes the password of the signed-in user, who types the old password and the new one twice.
 * The user id comes from the "MilnGMMEsNSharePrfs" preferences read in onCreate, and the intent's
 * "mobile" extra is only displayed. The button handler validates the fields in order, builds a
 * JSON body and hands it to changePassword. That method shows a progress dialog and, when a
 * network is present, sends the body through the API interface held in appApi. It then shows the
 * server's "msg" in a snackbar, and the screen stays open afterwards.
 */
package com.rendaza.milangames;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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

public class ChangePossword extends AppCompatActivity {
    EditText mobile_no,password_old,password_new,con_password_new;
    RelativeLayout relative_mlnistremtka_layout,change_password;
    ImageView mlnistremtkabackpagebtn;
    String mobile,userid;
    /**
     * Fetched once in onCreate from ApiClient.getClient() and reused for every request made from
     * this screen.
     */
    APPApi appApi;
    SharedPreferences prefs;
    GoogleProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        mobile_no = findViewById(R.id.mobile_no);
        password_old = findViewById(R.id.password_old);
        relative_mlnistremtka_layout = findViewById(R.id.relative_mlnistremtka_layout);
        mlnistremtkabackpagebtn = findViewById(R.id.mlnistremtkabackpagebtn);
        change_password = findViewById(R.id.change_password);
        password_new = findViewById(R.id.password_new);
        con_password_new = findViewById(R.id.con_password_new);

        appApi = ApiClient.getClient();

        prefs = getSharedPreferences("MilnGMMEsNSharePrfs", MODE_PRIVATE);
        // If no "userid" was ever saved this stays null, and Gson's addProperty then puts user_id
        // into the body as a JSON null.
        userid = prefs.getString("userid", null);

        mlnistremtkabackpagebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header back button goes through onBackPressed, which here keeps the default
                // behaviour and closes the screen.
                onBackPressed();
            }
        });

        mobile = getIntent().getStringExtra("mobile");

        // The number is shown but never validated or sent; the request identifies the user only by
        // user_id.
        mobile_no.setText(mobile);
        mobile_no.setEnabled(false);

        change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String old = password_old.getText().toString();
                String pass = password_new.getText().toString();
                String cpass = con_password_new.getText().toString();

                // The checks stop at the first failure, so with both old and new fields empty only
                // "Enter Old password" appears; nothing stops the old and new passwords from being
                // the same.
                if(old.isEmpty())
                {
                    snakbarview("Enter Old password");
                }
                else if(pass.isEmpty())
                {
                    snakbarview("Enter Password");
                }
                else if(cpass.isEmpty())
                {
                    snakbarview("Enter Confirm Password");
                }
                else if(!cpass.equals(pass))
                {
                    snakbarview("Confirm Password not matched");
                }
                else
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(relative_mlnistremtka_layout.getWindowToken(), 0);

                    JsonObject jsonObject = new JsonObject();
                    // The body carries app_key, user_id, old_pass and new_pass, and unlike the
                    // reset screen it has no mobile number.
                    jsonObject.addProperty("app_key", AppConstent.APPKeyCode);
                    jsonObject.addProperty("user_id",userid);
                    jsonObject.addProperty("old_pass",old);
                    jsonObject.addProperty("new_pass",pass);

                    changePassword(jsonObject);
                }


            }
        });

    }
    private void changePassword(JsonObject jsonObject) {
        // The dialog appears before the connectivity check, so the offline branch must dismiss it
        // too.
        setProgressDialog();

        if (NetworkCheck.isConnected(this)) {
            Call<JsonObject> call = appApi.apichangepassword(jsonObject);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {


                    progressDialog.dismiss();
                    try {
                        // Reparses the Gson body as org.json text; a missing body or missing
                        // "status" or "msg" key ends in the JSONException handler and shows the
                        // generic message.
                        JSONObject obj = new JSONObject(new Gson().toJson(response.body()));

                        // Both known statuses show the server's msg and leave the fields as typed,
                        // so a rejected attempt can be corrected and sent again; any other status
                        // shows nothing.
                        if(obj.getString("status").equals("true"))
                        {
                            snakbarview(obj.getString("msg"));
                        }
                        else if(obj.getString("status").equals("false"))
                        {
                            snakbarview(obj.getString("msg"));
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        snakbarview("Something went wrong...!");
                    }
                }
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    // The failure text is taken from the throwable, for example a timeout or host
                    // lookup error raised by the network layer.
                    snakbarview(t.getMessage());
                }
            });
        } else {
            progressDialog.dismiss();
            snakbarview("Network not connected. Try again...!");
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void setProgressDialog() {

        progressDialog = new GoogleProgressDialog(this);
        progressDialog.show();
    }

    public void snakbarview(String show) {
        Snackbar s = Snackbar.make(relative_mlnistremtka_layout, show, Snackbar.LENGTH_LONG);
        // Dark background for the snackbar
        View sbView = s.getView();
        sbView.setBackgroundColor(getResources().getColor(R.color.black_dark));
        s.show();

    }

}
