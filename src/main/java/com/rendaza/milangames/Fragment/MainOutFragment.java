/*
 * Shows the signed-in user's outgoing wallet transactions in a vertical list fetched from the
 * server, and fetches them again on swipe-to-refresh. onCreateView binds the views, reads the user
 * id from private preferences, gets the API client and starts the first load; the refresh listener
 * starts the same load. apiwallettransactionhistory empties the shared row list, posts the app key
 * and user id, and on a reply whose status is "true" rebuilds the rows from its "out_history"
 * array under a new TransactAdapter. HTTP errors, unreadable replies and network failures stop the
 * refresh spinner and show a red Snackbar; replies that arrive after the fragment is detached are
 * dropped.
 */
package com.rendaza.milangames.Fragment;

import static android.content.Context.MODE_PRIVATE;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class MainOutFragment extends Fragment {

    RecyclerView rvtransaction;
    /**
     * The same list backs every adapter this fragment creates, so each load refills it in place
     * rather than building a new one.
     */
    ArrayList<TransactionModel> transactionModels = new ArrayList<>();
    ProgressDialog pDialog;
    SwipeRefreshLayout mSwipeRefreshLayout;
    APPApi appApi;
    /**
     * Read once when the view is created; it is null if "userid" was never stored, and that null
     * is then sent as a JSON null in user_id.
     */
    String userid;
    SharedPreferences prefs;
    RelativeLayout mlnistremtkabacklayout;
    ImageView mlnistremtkatvdata;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_all, container, false);
        mlnistremtkabacklayout = viewRoot.findViewById(R.id.mlnistremtkabacklayout);
        mlnistremtkatvdata = viewRoot.findViewById(R.id.mlnistremtkatvdata);
        rvtransaction = viewRoot.findViewById(R.id.rvtransaction);
        rvtransaction.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        rvtransaction.setLayoutManager(mLayoutManager);
        mSwipeRefreshLayout =  viewRoot.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        // The dialog is built and closed at once; later paths still call dismiss on it, which does
        // nothing when it is not showing.
        pDialog = Utility.progressDialog(getActivity());
        pDialog.dismiss();
        prefs = getActivity().getSharedPreferences("MilnGMMEsNSharePrfs", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        appApi= ApiClient.getClient();
        // A swipe starts the spinner and a new load; only the network callbacks turn the spinner
        // off again.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                mSwipeRefreshLayout.setRefreshing(true);
                apiwallettransactionhistory();
                pDialog.dismiss();
            }
        } );
        // The first load runs each time the view is created, so rebuilding this fragment's view
        // fetches the history again.
        apiwallettransactionhistory();
        return  viewRoot;
    }

    /**
     * Each call sends one asynchronous request and returns at once; the callback fills the list
     * later on the main thread. Calls can overlap, as when the user swipes while a load is still
     * pending.
     */
    private void apiwallettransactionhistory() {
        pDialog.dismiss();
        // Clearing first makes each load replace the rows rather than append to them. The list
        // lets go of the adapter still showing them.
        transactionModels.clear();
        rvtransaction.setAdapter(null);



        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("app_key", AppConstent.APPKeyCode);
        jsonObject.addProperty("user_id",userid);
        Call<JsonObject> call1 = appApi.apiwallettransactionhistory(jsonObject);

        call1.enqueue(new Callback<JsonObject>() {


            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The user may have left the screen before the reply came; it has nowhere to show.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    try {
                        // Gson's tree is written back to text so org.json can read it; a null body
                        // becomes the text "null", which JSONObject rejects with a JSONException
                        // caught below.
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));

                        // The spinner is stopped before the status check, so both the "true"
                        // branch and the other branch end it.
                        mSwipeRefreshLayout.setRefreshing(false);
                        jsob.getString("status");

                        if (jsob.getString("status").equals("true")) {
                            mlnistremtkatvdata.setVisibility(View.GONE);

                            /// details json
                            JSONArray jsonArray = jsob.getJSONArray("out_history");
                            // A refresh made while an earlier load was pending gets two replies;
                            // each one replaces the rows.
                            transactionModels.clear();
                            // Every entry must carry all eight keys. One missing key throws out of
                            // the loop, the adapter is never set, and the error Snackbar shows
                            // instead of the rows parsed so far. An empty out_history gives an
                            // adapter with zero rows.
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jobj = jsonArray.getJSONObject(j);
                                TransactionModel model;
                                // The arguments are positional and all Strings, so their order
                                // must match TransactionModel's parameters or values land in the
                                // wrong fields.
                                transactionModels.add(model = new TransactionModel(jobj.getString("transaction_id"),jobj.getString("amount"),jobj.getString("transaction_type"),jobj.getString("transaction_note"),jobj.getString("transfer_note"),jobj.getString("amount_status"),jobj.getString("insert_date"),jobj.getString("tx_request_number")));
                            }

                            TransactAdapter transactionAdapter = new TransactAdapter(getActivity(), transactionModels);
                            rvtransaction.setAdapter(transactionAdapter);
                        } else {
                            pDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar
                                .make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        // getActivity cannot be null here, because the isAdded check at the top of
                        // onResponse has already returned otherwise.
                        snackBarView.setBackgroundColor(getActivity().getResources().getColor(R.color.red_dark));
                        snackbar.show();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(mlnistremtkabacklayout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getActivity().getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_LONG);

                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getActivity().getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Called for network errors and for replies Retrofit could not convert; the
                // spinner stops and the serverError message shows.
                if (!isAdded()) return;
                mSwipeRefreshLayout.setRefreshing(false);
                Snackbar snackbar = Snackbar
                        .make(mlnistremtkabacklayout, R.string.serverError, Snackbar.LENGTH_LONG);

                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getActivity().getResources().getColor(R.color.red_dark));
                snackbar.show();

                pDialog.dismiss();
            }
        });
    }
}
