/*
 * Loads the server's notices and shows them as a vertical list, with a separate view shown when
 * there are none. onCreate binds the views, reads the stored user id, prepares a hidden progress
 * dialog and the refresh colors, wires the back button, and then calls apigetnotification once.
 * That method posts the app key and parses the reply in the Retrofit callback. A "true" status
 * fills the shared model list and sets a new adapter; any other outcome shows a red snackbar.
 * Every response and failure path dismisses the dialog.
 */
package com.rendaza.milangames;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rendaza.milangames.Adapter.NoticationAdapter;
import com.rendaza.milangames.Model.NotificationModel;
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

public class Notification extends BaseActivity {
    ImageView mlnistremtkabackpagebtn,mlnistremtkatvdata;
    RelativeLayout mlnistremtkabacklayout;
    String back="";
    /**
     * Read from the "user_id" preference, so it is null if that key was never saved.
     */
    String userid;
    RecyclerView rvfundhistory;
    ProgressDialog pDialog;
    /**
     * Shared between calls and filled inside the callback; apigetnotification clears it first so a
     * reload does not append duplicates.
     */
    ArrayList<NotificationModel> notificationModels=new ArrayList<>();
    APPApi appApi;
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        mlnistremtkabackpagebtn=findViewById(R.id.mlnistremtkabackpagebtn);
        back=getIntent().getStringExtra("back");
        mSwipeRefreshLayout=findViewById(R.id.swipeToRefresh);
        appApi= ApiClient.getClient();
        mlnistremtkatvdata=findViewById(R.id.mlnistremtkatvdata);
        mlnistremtkabacklayout=findViewById(R.id.mlnistremtkabacklayout);
        rvfundhistory=findViewById(R.id.rvfundhistory);
        rvfundhistory.setHasFixedSize(true);
        rvfundhistory.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        SharedPreferences sharedPreferences = getSharedPreferences("MilnGMMEsNSharePrfs", Context.MODE_PRIVATE);
        userid=sharedPreferences.getString("user_id",null);
        // The dialog is built and dismissed at once so it starts hidden; apigetnotification shows
        // it only while a request is pending.
        pDialog= Utility.progressDialog(this);
        pDialog.dismiss();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setRefreshing(false);
        mlnistremtkabackpagebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        apigetnotification();
    }
    public void apigetnotification()
    {
        // Cleared before the request, so the list the adapter holds is empty until the reply
        // arrives.
        notificationModels.clear();
        pDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", AppConstent.APPKeyCode);
        Call<JsonObject> call1 = appApi.apigetnotification(jsonObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // The Gson body is written back to JSON text and reparsed with org.json. A
                        // null body becomes the text "null", which is not an object, so it lands
                        // in the JSONException branch below.
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        // Dismissed before the status checks, so the dialog closes even if a later
                        // getString throws. The catch dismisses it again for errors thrown before
                        // this line.
                        pDialog.dismiss();
                        // The status is compared as the string "true". A missing "status" key
                        // throws and goes to the generic error message.
                        if(jsob.getString("status").equals("true"))
                        {
                            mlnistremtkatvdata.setVisibility(View.GONE);
                            JSONArray jsonArray=jsob.getJSONArray("notices");
                            // The list keeps server order. For example, three notices give three
                            // models at positions 0 to 2. An entry without "msg" or "insert_date"
                            // throws mid-loop, so the adapter is never set for that load.
                            for (int j=0;j<jsonArray.length();j++)
                            {
                                JSONObject jobj=jsonArray.getJSONObject(j);
                                notificationModels.add(new NotificationModel(jobj.getString("msg"),jobj.getString("insert_date")));
                            }
                            // A fresh adapter is attached on each load instead of notifying an
                            // existing one.
                            NoticationAdapter noticeAdapter = new NoticationAdapter(Notification.this,notificationModels);
                            rvfundhistory.setAdapter(noticeAdapter);
                        }else {
                            // The empty-state view is shown and the server's own "msg" is
                            // displayed.
                            mlnistremtkatvdata.setVisibility(View.VISIBLE);
                            Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, jsob.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show(); }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Reached when no HTTP response is obtained at all, such as a connection or
                // conversion failure.
                Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }
}
