/*
 * Loads the support WhatsApp and call numbers once in onCreate through apigetcontactdetails, keeps
 * them in whatsapp_no and mobile_1, and shows them in two rows. The WhatsApp row first checks that
 * the WhatsApp package exists, then hands an api.whatsapp.com link to ACTION_VIEW. The call row
 * goes through callPhoneNumber, which asks for CALL_PHONE and is re-entered from
 * onRequestPermissionsResult once it is granted. Server error replies and network failures show
 * errorview's red Snackbar; a malformed body is only logged.
 */
package com.rendaza.milangames;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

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
 * Shows the support WhatsApp and call numbers from the contact-details call. Tapping a row opens
 * WhatsApp or dials the number; both rows ignore taps until the numbers have loaded.
 */
public class ContactusActivity extends AppCompatActivity {
    APPApi appApi;
    ProgressDialog pDialog;
    SharedPreferences prefs;
    String userid;
    /**
     * Both stay null until a successful contact-details reply. The row listeners test for null and
     * empty before acting.
     */
    String whatsapp_no, mobile_1;
    TextView whatsaphone, callphone;
    LinearLayout lvwhatapp, lvmobile;
    ImageView mlnistremtkabackpagebtn;
    RelativeLayout mlnistremtkabacklayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        whatsaphone = findViewById(R.id.whatsaphone);
        callphone = findViewById(R.id.callphone);
        lvwhatapp = findViewById(R.id.lvwhatapp);
        lvmobile = findViewById(R.id.lvmobile);
        mlnistremtkabackpagebtn = findViewById(R.id.mlnistremtkabackpagebtn);
        mlnistremtkabacklayout = findViewById(R.id.mlnistremtkabacklayout);

        pDialog = Utility.progressDialog(ContactusActivity.this);
        pDialog.dismiss();
        // userid is null when no login has stored it, and it is sent that way.
        prefs = getSharedPreferences("MilnGMMEsNSharePrfs", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        appApi = ApiClient.getClient();

        mlnistremtkabackpagebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lvwhatapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (whatsapp_no != null && !whatsapp_no.equals("")) {
                    whatappcall();
                }
            }
        });
        lvmobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mobile_1 != null && !mobile_1.equals("")) {
                    callPhoneNumber();
                }
            }
        });

        apigetcontactdetails();
    }

    public void apigetcontactdetails() {
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        internalObject.addProperty("user_id", userid);
        Call<JsonObject> call1 = appApi.apigetcontactdetails(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Dismissed before any branch so every HTTP outcome clears it.
                pDialog.dismiss();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        // Only status "true" stores the numbers. Otherwise the server's msg is
                        // shown, and a missing msg key throws into the catch.
                        if (jsob.getString("status").equals("true")) {
                            // Both keys are read before either setText runs, so a missing key
                            // leaves both row texts unchanged.
                            whatsapp_no = jsob.getString("whatsapp_no");
                            mobile_1 = jsob.getString("mobile_1");
                            whatsaphone.setText(whatsapp_no);
                            callphone.setText(mobile_1);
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
                errorview(getString(R.string.serverError));
            }
        });
    }

    /**
     * Opens a WhatsApp chat with the support number when WhatsApp is installed; otherwise a toast.
     */
    public void whatappcall() {
        // The number is appended exactly as the server sent it.
        String url = "https://api.whatsapp.com/send?phone=" + whatsapp_no;
        try {
            PackageManager pm = getPackageManager();
            // Used only as a presence probe. It throws NameNotFoundException when no package by
            // that name is installed, and the catch turns that into a toast.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Without CALL_PHONE this only asks for it; onRequestPermissionsResult places the call once
     * it is granted.
     */
    public void callPhoneNumber() {
        try {
            // Request code 101 ties this request to the check in onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(ContactusActivity.this, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat
                        .requestPermissions(ContactusActivity.this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                101);
                // Returns without dialing; the permission dialog's result decides what happens
                // next.
                return;
            }
            // ACTION_CALL dials at once without the dialer's confirm step, which is why CALL_PHONE
            // must be held.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + mobile_1));
            startActivity(callIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial or an empty result, as on a cancelled dialog, does nothing. On a grant,
        // callPhoneNumber runs again and now passes the check.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhoneNumber();
        }
    }

    public void errorview(String msg) {
        // LENGTH_LONG with a red background; every error message on this screen goes through here.
        Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, msg, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
        snackbar.show();
    }
}
