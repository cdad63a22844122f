/*
 * Lets a user set a new password for the mobile number passed in the launching intent's "mobile"
 * extra, without asking for the old password. The button handler runs its checks in a fixed order
 * and shows the first failure in a snackbar. When every check passes, it hides the keyboard and
 * builds a JSON body for changePassword. That method shows a progress dialog and posts the body
 * through the API client when a network is present. On a "true" status it opens the login screen
 * and closes this one, and other outcomes are reported through snakbarview.
 */
package com.rendaza.milangames;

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

public class ChangePasswordActivity extends AppCompatActivity {

    EditText mobile_no,password_new,con_password_new;
    Button change_password;
    String mobile;
    RelativeLayout relative_mlnistremtka_layout;
    /**
     * Holds the dialog from the latest setProgressDialog call; each request replaces it, and each
     * branch of changePassword dismisses it again.
     */
    GoogleProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_screen);

        mobile_no = findViewById(R.id.mobile_no);
        password_new = findViewById(R.id.password_new);
        change_password = findViewById(R.id.change_password);
        con_password_new = findViewById(R.id.con_password_new);
        relative_mlnistremtka_layout = findViewById(R.id.relative_mlnistremtka_layout);


        mobile = getIntent().getStringExtra("mobile");

        // The number field is filled and locked, so the request carries the number passed in; a
        // missing extra leaves it empty, which the first check then reports.
        mobile_no.setEnabled(false);
        mobile_no.setText(mobile);

        change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the number back from the locked field; this local hides the mobile field
                // of the same name.
                String mobile = mobile_no.getText().toString();
                String pass = password_new.getText().toString();
                String cpass = con_password_new.getText().toString();

                if(mobile.isEmpty())
                {
                    snakbarview("Enter Mobile no");
                }
                else if(mobile.length()<10){
                    snakbarview("Enter Valid Mobile no.");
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
                    jsonObject.addProperty("mobile",mobile);
                    jsonObject.addProperty("app_key", AppConstent.APPKeyCode);
                    jsonObject.addProperty("new_pass",pass);


                    changePassword(jsonObject);

                }


            }
        });
    }

    private void changePassword(JsonObject jsonObject) {
        // The dialog is shown before the connectivity check, so the offline branch below has to
        // dismiss it as well.
        setProgressDialog();

        if (NetworkCheck.isConnected(this)) {
            Call<JsonObject> call = ApiClient.getClient().changePassword(jsonObject);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {


                    progressDialog.dismiss();
                    try {
                        // The body is turned back into text and reparsed with org.json; if there
                        // is no body, or no "status" key, the JSONException path shows the generic
                        // message.
                        JSONObject obj = new JSONObject(new Gson().toJson(response.body()));

                        // On success the login screen opens and finish() drops this screen from
                        // the back stack; a status that is neither "true" nor "false" leaves the
                        // screen unchanged with no message.
                        if(obj.getString("status").equals("true"))
                        {
                            Intent intent = new Intent(ChangePasswordActivity.this,LoginAppActivity.class);
                            startActivity(intent);
                            finish();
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
                    // The snackbar shows the throwable's own message, for example a timeout or
                    // connection error reported by the network layer.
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
        // Back navigation is disabled on this screen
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
