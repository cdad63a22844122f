/*
 * Lists games with their open and close times and results, taken from the dashboard endpoint.
 * onCreate builds a request from the app key and the user and player ids in shared preferences and
 * fetches once. A pull-to-refresh gesture sends the same request again. Both paths parse the
 * result array into the shared homeModel list and attach a new TimeTableAdapter over it; only the
 * refresh path clears the list first. Every outcome dismisses the progress dialog, stops the
 * refresh spinner on the paths that can start it, and shows a red Snackbar for errors.
 */
package com.rendaza.milangames;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rendaza.milangames.Adapter.TimeTableAdapter;
import com.rendaza.milangames.Model.HomeModel;
import com.rendaza.milangames.Utility.APPApi;
import com.rendaza.milangames.Utility.ApiClient;
import com.rendaza.milangames.Utility.AppConstent;
import com.rendaza.milangames.Utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimeTableActivity extends AppCompatActivity {
    ImageView mlnistremtkabackpagebtn;
    SharedPreferences prefs;
    APPApi appApi;
    RecyclerView rvfundhistory;
    ProgressDialog pDialog;
    /**
     * Shared by both fetch paths and held by whichever adapter was last attached, so a refresh
     * that clears it also changes what that adapter shows.
     */
    ArrayList<HomeModel> homeModel = new ArrayList<>();
    /**
     * Replaced by a new instance after every successful parse.
     */
    TimeTableAdapter homeAdapter;
    SwipeRefreshLayout swipeToRefresh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_table);
        // Dismissed on every callback path below, and once more right after the refresh call is
        // queued.
        pDialog = Utility.progressDialog(this);

        appApi = ApiClient.getClient();
        mlnistremtkabackpagebtn = findViewById(R.id.mlnistremtkabackpagebtn);
        rvfundhistory = findViewById(R.id.rvfundhistory);

        mlnistremtkabackpagebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        rvfundhistory.setHasFixedSize(true);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);
        rvfundhistory.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        prefs = getSharedPreferences("MilnGMMEsNSharePrfs", Context.MODE_PRIVATE);
        // Body for the first load; an id missing from prefs comes back null, which Gson's
        // addProperty stores as JSON null.
        JsonObject  internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        internalObject.addProperty("user_id",prefs.getString("userid", null));
        internalObject.addProperty("player_id",prefs.getString("player_id", null));

        // enqueue returns at once and the callback later runs on the main thread, so onCreate
        // finishes and attaches the refresh listener before any response arrives.
        Call<JsonObject> call1 = appApi.apigetdashboarddata(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // The Gson body is turned to text and reparsed with org.json; a missing
                        // key in getString or getJSONArray throws JSONException into the catch.
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        // Only the string "true" counts as success; any other status just closes
                        // the dialog with no message and leaves the list empty.
                        if (jsob.getString("status").equals("true")) {
                            swipeToRefresh.setRefreshing(false);
                            JSONArray mainjsonArray = jsob.getJSONArray("result");
                            HomeModel model;
                            // Each element yields one HomeModel from ten string fields in
                            // constructor order; homeModel is not cleared here, and on this first
                            // load it starts empty, so the adapter shows only these rows.
                            for (int j = 0; j < mainjsonArray.length(); j++) {
                                JSONObject jobject = mainjsonArray.getJSONObject(j);
                                homeModel.add(model = new HomeModel(jobject.getString("game_id"),
                                        jobject.getString("game_name"),
                                        jobject.getString("game_name_hindi"),
                                        jobject.getString("open_time"),
                                        jobject.getString("close_time"),
                                        jobject.getString("msg"),
                                        jobject.getString("msg_status"),
                                        jobject.getString("open_result"),
                                        jobject.getString("close_result"),
                                        jobject.getString("web_chart_url")));
                            }

                            homeAdapter = new TimeTableAdapter(TimeTableActivity.this, homeModel);
                            rvfundhistory.setAdapter(homeAdapter);
                            pDialog.dismiss();
                        } else {
                            pDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        swipeToRefresh.setRefreshing(false);
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.mlnistremtkabacklayout), R.string.error404, Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                        e.printStackTrace();
                    }
                } else {
                    // The spinner is stopped for any non-2xx code before the message is chosen:
                    // 500 gets the internal-server text, any other code the error404 text.
                    swipeToRefresh.setRefreshing(false);
                    if (response.code() == 500) {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.mlnistremtkabacklayout), R.string.internalserver, Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    } else {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.mlnistremtkabacklayout), R.string.error404, Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                swipeToRefresh.setRefreshing(false);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.mlnistremtkabacklayout), R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });

        // Repeats the first load with a fresh body, reading the ids from prefs again so values
        // saved since onCreate are used.
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps the spinner on while the call is pending; each callback path below sets it
                // back to false.
                swipeToRefresh.setRefreshing(true);
                JsonObject  internalObject = new JsonObject();
                internalObject.addProperty("app_key", AppConstent.APPKeyCode);
                internalObject.addProperty("user_id",prefs.getString("userid", null));
                internalObject.addProperty("player_id",prefs.getString("player_id", null));

                Call<JsonObject> call1 = appApi.apigetdashboarddata(internalObject);
                // Each pull queues its own call and callback; if two are pending, their responses
                // are applied in arrival order, each clearing and refilling homeModel.
                call1.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                                if (jsob.getString("status").equals("true")) {
                                    swipeToRefresh.setRefreshing(false);
                                    JSONArray mainjsonArray = jsob.getJSONArray("result");
                                    HomeModel model;
                                    // replace the old rows instead of appending to them
                                    homeModel.clear();
                                    for (int j = 0; j < mainjsonArray.length(); j++) {
                                        JSONObject jobject = mainjsonArray.getJSONObject(j);
                                        homeModel.add(model = new HomeModel(jobject.getString("game_id"),
                                                jobject.getString("game_name"),
                                                jobject.getString("game_name_hindi"),
                                                jobject.getString("open_time"),
                                                jobject.getString("close_time"),
                                                jobject.getString("msg"),
                                                jobject.getString("msg_status"),
                                                jobject.getString("open_result"),
                                                jobject.getString("close_result"),
                                                jobject.getString("web_chart_url")));
                                    }

                                    // A new adapter over the same list, so the RecyclerView
                                    // rebinds every row from the cleared and refilled data.
                                    homeAdapter = new TimeTableAdapter(TimeTableActivity.this, homeModel);
                                    rvfundhistory.setAdapter(homeAdapter);
                                    pDialog.dismiss();
                                } else {
                                    swipeToRefresh.setRefreshing(false);
                                    pDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                swipeToRefresh.setRefreshing(false);
                                // The list may have been cleared and partly refilled: show it as
                                // it now stands.
                                rvfundhistory.setAdapter(homeAdapter);
                                pDialog.dismiss();
                                Snackbar snackbar = Snackbar.make(findViewById(R.id.mlnistremtkabacklayout), R.string.error404, Snackbar.LENGTH_LONG);
                                View snackBarView = snackbar.getView();
                                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                                snackbar.show();
                                e.printStackTrace();
                            }
                        } else {
                            // Same handling as the first load: 500 gets the internal-server text,
                            // any other non-2xx code the error404 text.
                            swipeToRefresh.setRefreshing(false);
                            if (response.code() == 500) {
                                pDialog.dismiss();
                                Snackbar snackbar = Snackbar.make(findViewById(R.id.mlnistremtkabacklayout), R.string.internalserver, Snackbar.LENGTH_LONG);
                                View snackBarView = snackbar.getView();
                                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                                snackbar.show();
                            } else {
                                pDialog.dismiss();
                                Snackbar snackbar = Snackbar.make(findViewById(R.id.mlnistremtkabacklayout), R.string.error404, Snackbar.LENGTH_LONG);
                                View snackBarView = snackbar.getView();
                                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                                snackbar.show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Network-level failure; the list keeps its previous rows, since clearing
                        // only happens after a successful parse starts.
                        swipeToRefresh.setRefreshing(false);
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.mlnistremtkabacklayout), R.string.serverError, Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                        pDialog.dismiss();
                    }
                });
                // Runs as soon as the call is queued, before any response, because enqueue does
                // not wait; the callbacks dismiss the dialog again when they run.
                pDialog.dismiss();
            }
        });
    }
}
