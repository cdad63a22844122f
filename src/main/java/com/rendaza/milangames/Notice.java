/*
 * Shows a list of notices fetched from the server. onCreate sets up a vertical RecyclerView and a
 * progress dialog and reads "userid" from the preferences that LoginAppActivity writes. It then
 * posts the app key to the notice endpoint. A "true" reply fills noticeModel, sets mobile_no and
 * attaches a NoticeAdapter. The floating button builds its chat link from mobile_no, which is only
 * filled in by that reply. Each error path shows a red snackbar.
 */
package com.rendaza.milangames;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rendaza.milangames.Adapter.NoticeAdapter;
import com.rendaza.milangames.Model.NoticeModel;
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

public class Notice extends BaseActivity {
    RecyclerView rvfundhistory;
    /**
     * Created once for each activity instance, and each successful reply appends its notices to
     * it.
     */
    ArrayList<NoticeModel> noticeModel=new ArrayList<>();
    APPApi appApi;
    ImageView mlnistremtkabackpagebtn;
    RelativeLayout mlnistremtkabacklayout;
    ProgressDialog pDialog;
    SharedPreferences prefs;
    /**
     * mobile_no comes from the notice reply's "mobile_no" key.
     */
    String userid,mobile_no;
    FloatingActionButton fabwhatapp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        mlnistremtkabackpagebtn=findViewById(R.id.mlnistremtkabackpagebtn);
        fabwhatapp=findViewById(R.id.fabwhatapp);
        mlnistremtkabacklayout=findViewById(R.id.mlnistremtkabacklayout);
        rvfundhistory=findViewById(R.id.rvfundhistory);
        // Tells the RecyclerView that changes to its items do not change its own size.
        rvfundhistory.setHasFixedSize(true);
        rvfundhistory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The dialog is created here and dismissed straight away; apigetnotice shows it again when
        // the request starts.
        pDialog= Utility.progressDialog(Notice.this);
        pDialog.dismiss();
        appApi = ApiClient.getClient();
        prefs = getSharedPreferences("MilnGMMEsNSharePrfs", MODE_PRIVATE);
        // Gives null when no login has stored "userid".
        userid = prefs.getString("userid",null);
        apigetnotice();
        fabwhatapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whatappcall();
            }
        });
        mlnistremtkabackpagebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow does the same as the system back action.
                onBackPressed();
            }
        });
    }
    public void whatappcall() {
        // The number is joined to the link as it is, with no encoding.
        String url = "https://api.whatsapp.com/send?phone="+mobile_no;
        try {
            PackageManager pm = getPackageManager();
            // A missing package throws NameNotFoundException, which leads to the toast instead of
            // opening the link.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    private void apigetnotice() {
        // Shown before the call is queued, and every branch of both callbacks dismisses it.
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        Call<JsonObject> call1 = appApi.apigetnotice(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    try {
                        // getString and getJSONArray throw JSONException on a missing key; the
                        // catch dismisses the dialog and shows no message.
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        if (jsob.getString("status").equals("true")){
                            pDialog.dismiss();
                            JSONArray jsonArray=jsob.getJSONArray("notices");
                            mobile_no=jsob.getString("mobile_no");
                            // Every element needs all four keys. If one is missing the loop stops,
                            // the earlier items stay in noticeModel, and no adapter is set.
                            for (int j=0;j<jsonArray.length();j++){
                                JSONObject jobj = jsonArray.getJSONObject(j);
                                noticeModel.add(new NoticeModel(jobj.getString("notice_title"),
                                        jobj.getString("notice_msg"),jobj.getString("notice_date"),
                                        jobj.getString("insert_date")));
                            }
                            // A new adapter is built over the whole accumulated list for each
                            // successful reply.
                            NoticeAdapter noticeAdapter=new NoticeAdapter(Notice.this,noticeModel);
                            rvfundhistory.setAdapter(noticeAdapter);
                        }else {
                            pDialog.dismiss();
                            Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, jsob.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                }else {
                    // Any non-2xx reply lands here; 500 shows the internalserver string and any
                    // other code shows error404.
                    switch (response.code()) {
                        case 500:
                        {
                            pDialog.dismiss();
                            Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.internalserver, Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                            break;
                        }
                        default:
                        {
                            pDialog.dismiss();
                            Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_LONG);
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
                // Transport failures show the serverError string and then close the dialog.
                Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }
}
