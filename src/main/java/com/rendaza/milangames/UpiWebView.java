/*
 * Opens a payment page in a Custom Tab and, on a background thread, keeps asking the gateway's
 * check_order_status endpoint whether the transaction given by the "txn" extra has succeeded. Once
 * the gateway reports "success", apiaddmoneyviaupi asks the app's server to credit the "amount"
 * extra to the user stored in shared preferences. If the server confirms, it returns to Home on a
 * fresh task. isActivityRunning is the only state shared between the UI thread, which sets it in
 * onCreate and onDestroy, and the polling thread, which reads it before each round.
 */
package com.rendaza.milangames;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rendaza.milangames.Utility.ApiClient;
import com.rendaza.milangames.Utility.AppConstent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpiWebView extends AppCompatActivity {
    /**
     * Volatile so the polling thread sees the write made in onDestroy. A round already in progress
     * still finishes its request and its 3-second sleep before the loop checks the flag again.
     */
    private volatile boolean isActivityRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upi_web_view);
        isActivityRunning = true;
        // The no-argument Handler posts to the looper of the thread that creates it, which here is
        // the main thread, so the tab launches on the UI thread after a 1000 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(UpiWebView.this, Uri.parse(getIntent().getStringExtra("url")));
            }
        }, 1000);

        // Polls the gateway every 3 seconds until the order succeeds or the activity is destroyed
        new Thread(new Runnable() {
            @Override
            public void run() {
                String encry_key = "YOUR_API_KEY";
                JSONObject postData;
                try {
                    // The request body is built once, before the loop, and sent unchanged each
                    // round. txn_date is therefore the day polling started, formatted as
                    // day-month-year with dashes in the default locale.
                    postData = new JSONObject();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    Date currentDate = new Date();
                    String formattedDate = dateFormat.format(currentDate);
                    postData.put("key", encry_key);
                    postData.put("client_txn_id", getIntent().getStringExtra("txn"));
                    postData.put("txn_date", formattedDate);
                    boolean paymentSuccessful = false;
                    while (isActivityRunning && !paymentSuccessful) {
                        try {
                            // A new connection is opened each round and released in the finally
                            // block below.
                            URL url = new URL(AppConstent.paymentGatewayUrl + "check_order_status");
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            conn.setRequestMethod("POST");
                            conn.setRequestProperty("Content-Type", "application/json");
                            conn.setDoOutput(true);
                            try (OutputStream os = conn.getOutputStream()) {
                                byte[] input = postData.toString().getBytes("utf-8");
                                os.write(input, 0, input.length);
                            } catch (IOException e) {
                                // A network error here must not end the polling; the next round
                                // asks again.
                                e.printStackTrace();
                            }
                            // getInputStream throws for HTTP error codes, and a body without
                            // data.status throws JSONException. Both land in the catch below, are
                            // only logged, and the loop asks again after the sleep.
                            try (BufferedReader br = new BufferedReader(
                                    new InputStreamReader(conn.getInputStream(), "utf-8"))) {
                                StringBuilder response = new StringBuilder();
                                String responseLine = null;
                                while ((responseLine = br.readLine()) != null) {
                                    response.append(responseLine.trim());
                                }
                                JSONObject respons = new JSONObject(response.toString());
                                JSONObject data = respons.getJSONObject("data");
                                String apistatus = data.getString("status");
                                // Any status other than exactly "success" keeps polling.
                                if (apistatus.equals("success")) {
                                    paymentSuccessful = true;
                                    // Setting the flag first ends the loop after this round's
                                    // sleep, so the credit request is sent at most once per
                                    // activity instance. enqueue returns at once, so calling it
                                    // from this background thread does not block.
                                    apiaddmoneyviaupi(getIntent().getStringExtra("txn"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                conn.disconnect();
                            }
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityRunning = false;
    }

    /**
     * Sends the same transaction id as both txn_id and txn_ref. It reads the user id from the same
     * preferences file as the payment screen and the amount from this activity's intent.
     */
    private void apiaddmoneyviaupi(String txnre) {

        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        internalObject.addProperty("user_id", getSharedPreferences("MilnGMMEsNSharePrfs", MODE_PRIVATE).getString("userid", null));
        internalObject.addProperty("amount", getIntent().getStringExtra("amount"));
        internalObject.addProperty("txn_id", txnre);
        internalObject.addProperty("txn_ref", txnre);
        final Call<JsonObject> call1 = ApiClient.getClient().apiaddmoneyviaupi(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JSONObject jsob;
                    try {
                        jsob = new JSONObject(new Gson().toJson(response.body()));
                        // Only a "status" of "true" counts as credited. Any other value shows the
                        // internal-server message instead of the server's own text.
                        if (jsob.getString("status").equals("true")) {
                            Intent intent = new Intent(UpiWebView.this, Home.class);
                            // NEW_TASK together with CLEAR_TASK removes every activity in the task
                            // before Home starts, so back cannot return to this page.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                            // runOnUiThread shows the toast at once when it is already on the main
                            // thread and posts it there otherwise.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(UpiWebView.this, "Success!", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            Snackbar snackbar = Snackbar
                                    .make(findViewById(R.id.main), R.string.internalserver, Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.main), R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    snackbar.show();
                } else {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.main), R.string.error404, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.main), R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                snackbar.show();
            }
        });
    }
}
