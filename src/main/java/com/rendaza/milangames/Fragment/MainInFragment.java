/*
 * Fetches the user's incoming wallet transactions from the same endpoint as the full history,
 * reading the in_history array, and shows them in a pull-to-refresh list. onCreateView sets up the
 * list, reads the stored user id and API client, and starts a load. A swipe repeats that load.
 * Each load empties the shared transactionModels list, sends the app key and user id, and on a
 * "true" status sets a new TransactAdapter over the parsed rows. Otherwise it shows a red Snackbar
 * for the error kind. Both callbacks return early once the fragment is detached.
 */
package com.rendaza.milangames.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rendaza.milangames.Adapter.TransactAdapter;
import com.rendaza.milangames.Model.TransactionModel;
import com.rendaza.milangames.R;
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

public class MainInFragment extends Fragment {
    APPApi appApi;
    ImageView mlnistremtkatvdata;
    RecyclerView rvtransaction;
    /**
     * This list is filled by each load and read by the adapter built over it, so clearing it
     * affects both.
     */
    ArrayList<TransactionModel> transactionModels = new ArrayList<>();
    RelativeLayout mlnistremtkabacklayout;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressDialog pDialog;
    /**
     * When no id is stored this is null, and Gson adds user_id to the body as a JSON null.
     */
    String userid;
    SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Uses the same layout as the full-history list, so the view ids below are shared with it.
        View viewRoot =inflater.inflate(R.layout.fragment_all, container, false);
        mlnistremtkabacklayout=viewRoot.findViewById(R.id.mlnistremtkabacklayout);
        mlnistremtkatvdata=viewRoot.findViewById(R.id.mlnistremtkatvdata);

        rvtransaction=viewRoot.findViewById(R.id.rvtransaction);
        rvtransaction.setHasFixedSize(true);
        rvtransaction.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mSwipeRefreshLayout = viewRoot.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        // Dismissed straight away and again on every reply path, so nothing in this class leaves
        // the dialog open.
        pDialog= Utility.progressDialog(getActivity());
        pDialog.dismiss();
        prefs = getActivity().getSharedPreferences("MilnGMMEsNSharePrfs", Context.MODE_PRIVATE);
        // A missing "userid" key in the private preferences gives null.
        userid = prefs.getString("userid", null);

        appApi = ApiClient.getClient();

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Shows the spinner until a reply or failure turns it off, provided the fragment
                // is still attached then.
                mSwipeRefreshLayout.setRefreshing(true);
                apiwallettransactionhistory();
                pDialog.dismiss();

            }
        });

        //CAll WebServices Data
        apiwallettransactionhistory();
        return viewRoot;

    }

    /**
     * Empties the list first so that reloading does not duplicate rows. The list lets go of the
     * adapter still showing them.
     */
    private void apiwallettransactionhistory() {
        transactionModels.clear();
        rvtransaction.setAdapter(null);
        pDialog.dismiss();
        JsonObject cat = new JsonObject();

        // Only these two fields are sent. The array that is read, in_history, is what limits the
        // list to incoming entries.
        cat.addProperty("app_key", AppConstent.APPKeyCode);
        cat.addProperty("user_id", userid);

        Call<JsonObject> call1 =appApi.apiwallettransactionhistory(cat);
        // Callbacks arrive on the main thread, so the view updates inside them need no extra
        // thread hand-off.
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The user may have left the screen before the reply came; it has nowhere to show.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    try {
                        // A null body is written by Gson as "null", and JSONObject refuses that
                        // with a JSONException, which leads to the error Snackbar.
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        // The value is unused. The call only makes a reply without "status" throw
                        // into the catch block before any view is changed.
                        jsob.getString("status");
                        mSwipeRefreshLayout.setRefreshing(false);

                        // Only the exact string "true" counts as success. Any other status keeps
                        // the list empty and shows no Snackbar.
                        if (jsob.getString("status").equals("true")) {
                            mlnistremtkatvdata.setVisibility(View.GONE);
                            JSONArray jsonArray = jsob.getJSONArray("in_history");
                            // A refresh made while an earlier load was pending gets two replies;
                            // each one replaces the rows.
                            transactionModels.clear();
                            // Every entry needs all eight keys. If one is missing, the loop stops
                            // with a JSONException: the models added so far remain, no adapter is
                            // attached, and the error Snackbar appears. An array of two valid
                            // entries gives two rows in the same order.
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jobj = jsonArray.getJSONObject(j);
                                TransactionModel transactionModel = new TransactionModel(jobj.getString("transaction_id"),
                                        jobj.getString("amount"), jobj.getString("transaction_type"), jobj.getString("transaction_note"),
                                        jobj.getString("transfer_note"),
                                        jobj.getString("amount_status"), jobj.getString("insert_date"), jobj.getString("tx_request_number"));
                                transactionModels.add(transactionModel);
                            }
                            // A fresh adapter is attached on each successful load; the previous
                            // one is not updated.
                            TransactAdapter transactionAdapter = new TransactAdapter(getActivity(), transactionModels);
                            rvtransaction.setAdapter(transactionAdapter);
                        }else {
                            pDialog.dismiss();
                        }

                    } catch (JSONException e) {
                        pDialog.dismiss();
                        mSwipeRefreshLayout.setRefreshing(false);
                        Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_LONG);
                        View mView = snackbar.getView();
                        mView.setBackgroundColor(getActivity().getResources().getColor(R.color.red_dark));
                        snackbar.show();
                        e.printStackTrace();
                    }

                } else if (response.code() == 500) {

                    pDialog.dismiss();
                    mSwipeRefreshLayout.setRefreshing(false);
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View mView = snackbar.getView();
                    mView.setBackgroundColor(getActivity().getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    mSwipeRefreshLayout.setRefreshing(false);
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_LONG);
                    View mView = snackbar.getView();
                    mView.setBackgroundColor(getActivity().getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isAdded()) return;

                // Reached when no HTTP reply arrives at all, such as on a connection error. The
                // spinner is stopped before the message shows.
                mSwipeRefreshLayout.setRefreshing(false);

                Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.serverError, Snackbar.LENGTH_LONG);
                View mView = snackbar.getView();
                mView.setBackgroundColor(getActivity().getResources().getColor(R.color.red_dark));
                snackbar.show();

                pDialog.dismiss();
            }
        });

    }

}
