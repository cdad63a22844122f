/*
 * Lists the signed-in user's bids for a from/to date range. onCreate puts today in both date
 * fields, wires the two pickers, and fetches at once; the Next button and pull-to-refresh fetch
 * again. apibidhistorydata posts the stored user id with the two field texts. On a "true" status
 * it fills bidHistoryModel and attaches a new BitHistorystarAdapter; on any other status it shows
 * the empty-state image instead. Every response and failure path stops both the progress dialog
 * and the refresh spinner.
 */
package com.rendaza.milangames;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rendaza.milangames.Adapter.BitHistorystarAdapter;
import com.rendaza.milangames.Model.BidHistoryModel;
import com.rendaza.milangames.Utility.APPApi;
import com.rendaza.milangames.Utility.ApiClient;
import com.rendaza.milangames.Utility.AppConstent;
import com.rendaza.milangames.Utility.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Shows the user's bids between two dates. Winhistorystar's twin over bid history: same layout,
 * same date dialogs, one endpoint.
 */
public class BithistoryStar extends AppCompatActivity {
    APPApi appApi;
    /**
     * One request object is reused for every fetch. addProperty replaces the same four keys each
     * time, so no stale fields pile up.
     */
    JsonObject internalObject = new JsonObject();
    ProgressDialog pDialog;
    SharedPreferences prefs;

    /**
     * The same list is refilled on every fetch and handed to each new adapter. It is cleared
     * before every request so a refresh does not append to old rows.
     */
    ArrayList<BidHistoryModel> bidHistoryModel = new ArrayList<>();
    String userid;

    TextView edtdob, edtdob1, tvtitle;
    ImageView mlnistremtkabackpagebtn, mlnistremtkatvdata;
    AppCompatButton btnnext;
    RecyclerView rvfundhistory;
    SwipeRefreshLayout swipeToRefresh;
    RelativeLayout mlnistremtkabacklayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winhistorystar);

        edtdob = findViewById(R.id.edtdob);
        edtdob1 = findViewById(R.id.edtdob1);
        mlnistremtkabackpagebtn = findViewById(R.id.mlnistremtkabackpagebtn);
        btnnext = findViewById(R.id.btnnext);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);
        rvfundhistory = findViewById(R.id.rvfundhistory);
        mlnistremtkatvdata = findViewById(R.id.mlnistremtkatvdata);
        mlnistremtkabacklayout = findViewById(R.id.mlnistremtkabacklayout);
        // The shared layout is titled for wins.
        tvtitle = findViewById(R.id.tvtitle);
        tvtitle.setText("Bid History");

        // Adapter changes will not resize the RecyclerView itself, which lets row updates skip a
        // full layout pass.
        rvfundhistory.setHasFixedSize(true);
        rvfundhistory.setLayoutManager(new LinearLayoutManager(BithistoryStar.this, LinearLayoutManager.VERTICAL, false));

        mlnistremtkabackpagebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Both ends of the range start at today.
        Date currentDate = Calendar.getInstance().getTime();
        // Produces zero-padded text: month 7 becomes 07. datepicker later splits this same shape
        // on '-'.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = dateFormat.format(currentDate);
        edtdob.setText(formattedDate);
        edtdob1.setText(formattedDate);

        edtdob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datepicker(edtdob);
            }
        });
        edtdob1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datepicker(edtdob1);
            }
        });

        // The dialog is dismissed straight away so it stays hidden until apibidhistorydata shows
        // it for a request.
        pDialog = Utility.progressDialog(BithistoryStar.this);
        pDialog.dismiss();
        // This is the same preferences file the other screens read. userid is null if no login has
        // stored it, and it is sent as is.
        prefs = getSharedPreferences("MilnGMMEsNSharePrfs", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        appApi = ApiClient.getClient();
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bidHistoryModel.clear();
                apibidhistorydata();
            }
        });

        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeToRefresh.setRefreshing(true);
                bidHistoryModel.clear();
                apibidhistorydata();
            }
        });

        // The first load runs with both fields set to today, so it shows only today's bids.
        apibidhistorydata();
    }

    /**
     * Opens a date dialog for one end of the range and writes the chosen date back into field.
     */
    private void datepicker(final TextView field) {
        Dialog listDialog = new Dialog(BithistoryStar.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.datepickerdailog,
                null, false);
        listDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        layout.setBackground(getResources().getDrawable(R.drawable.roundalert));

        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final DatePicker datePicker = layout.findViewById(R.id.datePicker1);
        Button btndatepicker = layout.findViewById(R.id.btndatepicker);
        // An empty field falls back to a fixed preset date. Otherwise the text is split on '-'
        // into year, month and day.
        if (field.getText().toString().isEmpty()) {
            datePicker.updateDate(2004, 5, 22);
        } else {
            StringTokenizer tokens = new StringTokenizer(field.getText().toString(), "-");
            // For text ending in -07-09 the tokens give 7 and 9; the leading zeros parse away, and
            // the picker gets month index 6, day 9.
            int year = Integer.parseInt(tokens.nextToken());
            int month = Integer.parseInt(tokens.nextToken());
            int day = Integer.parseInt(tokens.nextToken());
            // The picker's month is 0-based.
            datePicker.updateDate(year, month - 1, day);
        }

        // Future days cannot be picked, so neither field can pass today on this device.
        datePicker.setMaxDate(System.currentTimeMillis());

        btndatepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding 1 undoes the 0-based month. Month and day are not zero-padded here, so
                // index 6, day 9 is written as -7-9, which the tokenizer above still reads.
                field.setText(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth());
                listDialog.dismiss();
            }
        });

        listDialog.setContentView(layout);
        listDialog.setCancelable(true);
        listDialog.show();
    }

    /**
     * Fetches the bids for the chosen date range and rebuilds the list.
     */
    private void apibidhistorydata() {
        pDialog.show();
        bidHistoryModel.clear();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        internalObject.addProperty("user_id", userid);
        // The dates are sent exactly as the fields show them, padded or not.
        internalObject.addProperty("date_from", "" + edtdob.getText().toString());
        internalObject.addProperty("date_to", "" + edtdob1.getText().toString());
        Call<JsonObject> call1 = appApi.apibidhistorydata(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // The Gson body is re-serialized and parsed with org.json. getString
                        // throws JSONException when a key is missing, which lands in the catch
                        // below.
                        JSONObject mainJson = new JSONObject(new Gson().toJson(response.body()));
                        // Only a status reading "true" fills the list; every other value takes the
                        // empty-state branch.
                        if (mainJson.getString("status").equals("true")) {
                            swipeToRefresh.setRefreshing(false);
                            mlnistremtkatvdata.setVisibility(View.GONE);
                            pDialog.dismiss();
                            // Every row needs all eight keys. One missing key aborts the loop
                            // through JSONException: rows already added stay in bidHistoryModel,
                            // but no new adapter is attached.
                            JSONArray jsonResponse = mainJson.getJSONArray("bid_data");
                            for (int i = 0; i < jsonResponse.length(); i++) {
                                JSONObject childJSONObject = jsonResponse.getJSONObject(i);
                                bidHistoryModel.add(new BidHistoryModel(childJSONObject.getString("game_name"),
                                        childJSONObject.getString("pana"), childJSONObject.getString("session"),
                                        childJSONObject.getString("digits"), childJSONObject.getString("closedigits"),
                                        childJSONObject.getString("points"), childJSONObject.getString("bid_tx_id"),
                                        childJSONObject.getString("bid_date")));
                            }
                            // A new adapter is made on every fetch, so no notify call is needed.
                            BitHistorystarAdapter bidHistoryAdapter = new BitHistorystarAdapter(BithistoryStar.this, bidHistoryModel);
                            rvfundhistory.setAdapter(bidHistoryAdapter);
                        } else {
                            swipeToRefresh.setRefreshing(false);
                            mlnistremtkatvdata.setVisibility(View.VISIBLE);
                            // Detaching the adapter removes the old rows from the screen while the
                            // empty image shows.
                            rvfundhistory.setAdapter(null);
                            pDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        // A malformed body only stops the progress indicators, and no message is
                        // shown.
                        swipeToRefresh.setRefreshing(false);
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    swipeToRefresh.setRefreshing(false);
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    swipeToRefresh.setRefreshing(false);
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Reached when no HTTP response arrives at all, for example on a network error.
                pDialog.dismiss();
                swipeToRefresh.setRefreshing(false);
                Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });
    }
}
