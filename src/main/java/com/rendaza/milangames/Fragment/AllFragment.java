/*
 * Loads the signed-in user's full wallet transaction history from the server and lists it, and
 * reloads it on pull-to-refresh. onCreateView wires the views, reads the user id and API client,
 * and starts the first load. Each swipe starts another load. apiwallettransactionhistory empties
 * the shared transactionModels list, posts the app key and user id, and then either builds a new
 * TransactAdapter over the parsed rows or shows a red Snackbar for the kind of error. Both reply
 * callbacks return early when the fragment is no longer attached.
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

public class AllFragment extends Fragment {
    APPApi appApi;
    ImageView mlnistremtkatvdata;
    RecyclerView rvtransaction;
    /**
     * This list is shared by every load and by the adapter built over it, so clearing it also
     * empties what that adapter would show.
     */
    ArrayList<TransactionModel> transactionModels = new ArrayList<>();
    RelativeLayout mlnistremtkabacklayout;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressDialog pDialog;
    /**
     * This is null when no id was saved. Gson then adds user_id to the request as a JSON null.
     */
    String userid;
    SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View viewRoot = inflater.inflate(R.layout.fragment_all, container, false);
        mlnistremtkatvdata = viewRoot.findViewById(R.id.mlnistremtkatvdata);
        mlnistremtkabacklayout=viewRoot.findViewById(R.id.mlnistremtkabacklayout);
        rvtransaction=viewRoot.findViewById(R.id.rvtransaction);
        rvtransaction.setHasFixedSize(true);
        rvtransaction.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mSwipeRefreshLayout = viewRoot.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        // The dialog is dismissed here at once and again on each outcome of a load, so no path in
        // this class leaves it open.
        pDialog= Utility.progressDialog(getActivity());
        pDialog.dismiss();
        // Reads the user id from the app's private preferences. A missing "userid" key yields
        // null.
        prefs = getActivity().getSharedPreferences("MilnGMMEsNSharePrfs", Context.MODE_PRIVATE);
        userid = prefs.getString("userid", null);

        appApi = ApiClient.getClient();

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The spinner is switched on here, and every reply or failure turns it off again,
                // as long as the fragment is still attached.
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
     * Android recreates fragments through a public no-argument constructor, so this one must stay
     * public and take no arguments.
     */
    public AllFragment() {
        // Required empty public constructor
    }
    /**
     * Clears the list before asking again, so a refresh replaces the earlier rows instead of
     * appending to them. The list lets go of the adapter still showing them.
     */
    private void apiwallettransactionhistory() {
        transactionModels.clear();
        rvtransaction.setAdapter(null);
        pDialog.dismiss();
        // The body carries only app_key and user_id. The status field of the reply decides which
        // branch runs.
        JsonObject cat = new JsonObject();

        cat.addProperty("app_key", AppConstent.APPKeyCode);
        cat.addProperty("user_id",userid);

        Call<JsonObject> call1 =appApi.apiwallettransactionhistory(cat);
        // Retrofit runs the call in the background and delivers both callbacks on the main thread,
        // so the views can be changed directly inside them.
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The user may have left the screen before the reply came; it has nowhere to show.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    try {
                        // Gson turns the body back into text for org.json. A null body becomes the
                        // text "null", which JSONObject rejects with a JSONException, so the error
                        // Snackbar shows.
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        // The result is discarded. This call only makes a reply without "status"
                        // throw before any view changes, which sends it to the catch block.
                        jsob.getString("status");
                        mSwipeRefreshLayout.setRefreshing(false);

                        // Status is compared as the string "true". Any other value, such as
                        // "false", leaves the list blank and shows no message.
                        if (jsob.getString("status").equals("true")) {
                            mlnistremtkatvdata.setVisibility(View.GONE);
                            JSONArray jsonArray = jsob.getJSONArray("transaction_history");
                            // A refresh made while an earlier load was pending gets two replies;
                            // each one replaces the rows.
                            transactionModels.clear();
                            // Each entry must have all eight keys. One missing key throws in the
                            // middle of the loop: the rows read so far stay in the list, but no
                            // adapter is set and the error Snackbar shows. With three valid
                            // entries, three models are added in array order.
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jobj = jsonArray.getJSONObject(j);
                                TransactionModel transactionModel = new TransactionModel(jobj.getString("transaction_id"),
                                        jobj.getString("amount"), jobj.getString("transaction_type"), jobj.getString("transaction_note"),
                                        jobj.getString("transfer_note"),
                                        jobj.getString("amount_status"), jobj.getString("insert_date"),jobj.getString("tx_request_number"));
                                transactionModels.add(transactionModel);
                            }
                            // A new adapter is set on each load; the old one is not notified of
                            // changes.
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

                // onFailure runs when no HTTP reply arrives, for example on a network error or a
                // body that cannot be converted.
                Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.serverError, Snackbar.LENGTH_LONG);
                View mView = snackbar.getView();
                mView.setBackgroundColor(getActivity().getResources().getColor(R.color.red_dark));
                snackbar.show();
                mSwipeRefreshLayout.setRefreshing(false);
                pDialog.dismiss();
            }
        });

    }

}
