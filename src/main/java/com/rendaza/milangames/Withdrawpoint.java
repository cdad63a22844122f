/*
 * Lets a signed-in user ask to withdraw points from their wallet. On creation it reads the user id
 * and a contact number from private preferences, then starts three independent asynchronous
 * requests, each posting the app key and user id. The profile reply fills the name and balance.
 * The payment-method reply sets the minimum amount and fills both the method cards and the
 * spinner. The history reply sets the pending-request status and the list of past requests. A card
 * tap or spinner pick writes one shared method id, which the submit button checks, along with the
 * amount and that status, before handing off to SecurityPin.
 */
package com.rendaza.milangames;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rendaza.milangames.Adapter.WithdrawTransactionAdapter;
import com.rendaza.milangames.Model.WithdrawTransactionModel;
import com.rendaza.milangames.Utility.APPApi;
import com.rendaza.milangames.Utility.ApiClient;
import com.rendaza.milangames.Utility.AppConstent;
import com.rendaza.milangames.Utility.LocaleManager;
import com.rendaza.milangames.Utility.Utility;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Withdrawpoint extends BaseActivity {
    RecyclerView rvtransaction;
    LinearLayout mlnistremtkabacklayout,lvpaytm,lvphonepe,lvbank,lvgooglepay;
    SharedPreferences prefs ;
    ProgressDialog pDialog;
    TextView tvwithdraw,tvwith,tvwallet,tvpaytmnumber,tvphonepenumber,tvbanknumber,tvtexthint,tvgooglepaynumber;
    ImageView tvaddbank,tvaddpaytm,tvaddphonepe,mlnistremtkabackpagebtn,mlnistremtkatvdata,tvgoogleadd;
    APPApi appApi;
    String user_name,whatsapp_no,mobile_1,wallet_balance,withdraw_status;
    String mobile;
    AppCompatButton btnnext;
    EditText edtpoints;
    /**
     * Id of the chosen payment method, sent on as the paymentmethod extra; "0" means nothing is
     * chosen and blocks submission. Cards write fixed ids "1" to "4", while spinner picks write
     * the server's type string, so whichever the user touched last wins.
     */
    String selectdistictid = "0";
    /**
     * Holds last_request_status from the history reply; "0" blocks a new request. It starts empty,
     * so until that reply arrives the pending check lets submission through.
     */
    String request_status = "";
    String userid;
    Spinner paymentspin;
    ArrayList<WithdrawTransactionModel> withdrawTransactionModel = new ArrayList<>();
    RelativeLayout rlwithdraw;
    /**
     * Smallest accepted amount, taken from min_amt in the method-list reply; while it is still 0,
     * any non-empty whole number passes the amount check.
     */
    int min_amt = 0;
    Locale locale;
    /**
     * Three parallel lists with one entry per saved method plus a placeholder at index 0: the
     * server type, the label shown in the spinner, and the raw value. An index into one list must
     * mean the same method in the other two.
     */
    ArrayList<String> paymenttype = new ArrayList<String>();
    ArrayList<String> paymentname = new ArrayList<String>();
    ArrayList<String> paymentvalue = new ArrayList<String>();
    /**
     * Opens a chat with the given number through a view intent on the send URL, but only after
     * checking that the WhatsApp package is installed. If it is missing, getPackageInfo throws
     * NameNotFoundException, which lands in the catch and shows a toast instead of starting
     * anything.
     */
    public void whatappcall(String whatsapp_no) {
        String url = "https://api.whatsapp.com/send?phone="+whatsapp_no;
        try {
            PackageManager pm = getPackageManager();
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    SwipeRefreshLayout swipeToRefresh;
    /**
     * Dials the number directly with ACTION_CALL. Without the CALL_PHONE permission it asks for it
     * under request code 999 and returns without dialing, so the call happens on a later tap once
     * the permission has been granted.
     */
    public void callsend(String mobilesend) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + mobilesend));
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 999);

            return;
        }
        startActivity(callIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawfund);
        tvphonepenumber=findViewById(R.id.tvphonepenumber);
        tvaddphonepe=findViewById(R.id.tvaddphonepe);
        tvpaytmnumber=findViewById(R.id.tvpaytmnumber);
        tvaddpaytm=findViewById(R.id.tvaddpaytm);
        lvgooglepay=findViewById(R.id.lvgooglepay);
        lvpaytm=findViewById(R.id.lvpaytm);
        lvphonepe=findViewById(R.id.lvphonepe);
        lvbank=findViewById(R.id.lvbank);

        tvgooglepaynumber=findViewById(R.id.tvgooglepaynumber);
        tvgoogleadd=findViewById(R.id.tvgoogleadd);
        rvtransaction=findViewById(R.id.rvtransaction);
        tvbanknumber=findViewById(R.id.tvbanknumber);
        tvaddbank=findViewById(R.id.tvaddbank);
        tvtexthint=findViewById(R.id.tvtexthint);
        mlnistremtkatvdata=findViewById(R.id.mlnistremtkatvdata);
        paymentspin=findViewById(R.id.paymentspin);
        edtpoints=findViewById(R.id.edtpoints);
        mlnistremtkabackpagebtn=findViewById(R.id.mlnistremtkabackpagebtn);
        btnnext=findViewById(R.id.btnnext);
        swipeToRefresh=findViewById(R.id.swipeToRefresh);
        rlwithdraw=findViewById(R.id.rlwithdraw);
        rvtransaction.setHasFixedSize(true);
        rvtransaction.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mlnistremtkabacklayout=findViewById(R.id.mlnistremtkabacklayout);
        tvwithdraw=findViewById(R.id.tvwithdraw);
        tvwith=findViewById(R.id.tvwith);
        tvwallet=findViewById(R.id.tvwallet);
        // The shared progress dialog is built here and hidden straight away; the method-list and
        // history loads show it again, and their reply paths dismiss it.
        pDialog= Utility.progressDialog(this);
        pDialog.dismiss();
        appApi= ApiClient.getClient();
        prefs= getSharedPreferences("MilnGMMEsNSharePrfs",MODE_PRIVATE);
        userid=prefs.getString("userid",null);
        withdraw_status=prefs.getString("withdraw_status",null);
        // The same stored number feeds both the phone card and the chat card, so the two contact
        // buttons reach one number.
        whatsapp_no = mobile_1 = prefs.getString("whatappnumber", null);
        // Balance copied at creation from Home's static wallet_amt. The profile reply later writes
        // its own balance into a separate view, walletBalance, and leaves this one as set here.
        tvwallet.setText(Home.wallet_amt);
        Resources resources = getResources();
        locale = LocaleManager.getLocale(resources);
        locale.getLanguage();
        paymentspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes paymenttype, which must match the adapter's paymentname list
                // one for one. Any item added to or removed from one list must be made in the
                // other two at the same index. Position 0, the placeholder, is selected only by
                // the spinner itself when its list is set, and keeps the method a card chose.
                if (position != 0) selectdistictid = paymenttype.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A refresh reloads the methods and the history but not the profile, so the name and
        // balance shown stay as first loaded.
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeToRefresh.setRefreshing(true);

                apiuserpaymentmethodlist();apiuserwithdrawtransactionhistory();
            }
        });
        mlnistremtkabackpagebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Puts focus on the points field and asks for the soft keyboard so the amount can be typed
        // at once.
        edtpoints.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtpoints, InputMethodManager.SHOW_IMPLICIT);
        // Submit checks run in a fixed order and stop at the first failure, each shown as a red
        // snackbar: empty amount, amount below min_amt, no method chosen, then a pending request.
        // Only when all pass does it open SecurityPin with the method id, the trimmed amount and
        // screen "2", and finish this screen so it leaves the back stack.
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                if(edtpoints.getText().toString().isEmpty()) {

                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, "Enter points", Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
                else if(Long.parseLong(edtpoints.getText().toString())<min_amt) {

                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, "Minimum Points must be greater then "+min_amt, Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
                else if (selectdistictid.equals("0")) {

                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, "Please select your payment method", Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else if (request_status.equals("0")) {
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, "your request is already pending.", Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    Intent i = new Intent(Withdrawpoint.this, SecurityPin.class);
                    i.putExtra("paymentmethod", selectdistictid);
                    i.putExtra("point", edtpoints.getText().toString().trim());
                    i.putExtra("screen", "2");
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);

                }
            }
        });

        // The four card handlers differ only in which of the four image views they show and which
        // fixed id they store: lvbank "1", lvpaytm "2", lvgooglepay "3", lvphonepe "4". Each one
        // hides the other three image views, so one card at a time looks chosen. Unlike spinner
        // picks, these ids do not come from the server reply.
        lvbank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvaddbank.setVisibility(View.VISIBLE);
                tvaddpaytm.setVisibility(View.GONE);
                tvaddphonepe.setVisibility(View.GONE);
                tvgoogleadd.setVisibility(View.GONE);
                selectdistictid = "1";
            }
        });
        lvgooglepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvaddbank.setVisibility(View.GONE);
                tvaddpaytm.setVisibility(View.GONE);
                tvaddphonepe.setVisibility(View.GONE);
                tvgoogleadd.setVisibility(View.VISIBLE);
                selectdistictid = "3";
            }
        });
        lvpaytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectdistictid = "2";
                tvaddbank.setVisibility(View.GONE);
                tvaddpaytm.setVisibility(View.VISIBLE);
                tvaddphonepe.setVisibility(View.GONE);
                tvgoogleadd.setVisibility(View.GONE);
            }
        });
        lvphonepe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectdistictid = "4";
                tvaddbank.setVisibility(View.GONE);
                tvaddpaytm.setVisibility(View.GONE);
                tvaddphonepe.setVisibility(View.VISIBLE);
                tvgoogleadd.setVisibility(View.GONE);
            }
        });

        // The hint is visible only when the method list came back empty; tapping it opens
        // PointAccount.
        tvtexthint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Withdrawpoint.this, PointAccount.class));
            }
        });
        // The profile load is enqueued first, but its reply can arrive before or after the two
        // list loads, since each call runs independently.
        apigetprofile();
        CardView rlmobile1 = findViewById(R.id.rlmobile1);
        rlmobile1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callsend(mobile_1);
            }
        });
        CardView rlwhatapp = findViewById(R.id.rlwhatapp);
        rlwhatapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whatappcall(whatsapp_no);
            }
        });
        // Both list loads start together and share the one progress dialog.
        apiuserpaymentmethodlist();apiuserwithdrawtransactionhistory();
        // A rules dialog built from layout_quiz_rules is shown on every creation of this screen.
        // It closes from its button or by cancelling, and does not hold back the loads already
        // started.
        LayoutInflater inflater = LayoutInflater.from(this);
        View customView = inflater.inflate(R.layout.layout_quiz_rules, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(customView);
        builder.setCancelable(true);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Button buttonAction = customView.findViewById(R.id.buttonAction);
        buttonAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Hides the soft keyboard using the window token of the view that currently has focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Fetches the profile and writes the user name and formatted balance into the userdetails and
     * walletBalance views; it does not touch the progress dialog. Failures show red snackbars: the
     * server's msg when status is not "true", an internal-server message on HTTP 500, a not-found
     * message for other non-success codes, and a server-error message when the call fails
     * outright.
     */
    private void apigetprofile() {
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        internalObject.addProperty("user_id", userid);
        Call<JsonObject> call1 = appApi.apigetprofile(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // The Gson body is turned back into text and reparsed with org.json so it
                        // can be read with getString and getJSONArray. A missing key throws
                        // JSONException, which is caught and only logged.
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        String status = jsob.getString("status");
                        if (status.equals("true")) {
                            JSONArray jsonArray = jsob.getJSONArray("profile");
                            // Every entry in the profile array rewrites the same two views, so
                            // with several entries the last one is what shows.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jobj = jsonArray.getJSONObject(i);
                                user_name = jobj.getString("user_name");
                                // For example, wallet_balance "12345.5" is parsed as a float and
                                // grouped by the default locale's NumberFormat, giving "₹12,345.5"
                                // in an English locale, followed by a new line and the caption.
                                wallet_balance=jobj.getString("wallet_balance");

                                ((TextView) findViewById(R.id.userdetails)).setText(user_name);
                                ((TextView) findViewById(R.id.walletBalance)).setText('\u20B9'+NumberFormat.getInstance().format(Float.parseFloat(wallet_balance))+"\nCurrent Balance");
                            }
                        } else {
                            Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, jsob.getString("msg"), Snackbar.LENGTH_LONG);
                            View sbView = snackbar.getView();
                            sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.serverError, Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });
    }
    /**
     * Loads the saved methods, sets min_amt, shows a card with its value for each recognised
     * method name, and rebuilds the spinner lists and adapter. The hint shows only when the result
     * array is empty.
     */
    private void apiuserpaymentmethodlist() {
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        internalObject.addProperty("user_id", userid);
        Call<JsonObject> call1 = appApi.apiuserpaymentmethodlist(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        // min_amt arrives as a string and is parsed, so "500" becomes 500. It is
                        // set before the methods are read, so it stays updated even if a later
                        // entry fails to parse.
                        min_amt = Integer.parseInt(jsob.getString("min_amt"));
                        swipeToRefresh.setRefreshing(false);

                        JSONArray jsonArray = jsob.getJSONArray("result");
                        if (jsonArray.length() == 0) {
                            tvtexthint.setVisibility(View.VISIBLE);
                        } else {
                            tvtexthint.setVisibility(View.GONE);
                        }
                        // The three lists are cleared before refilling so that a refresh does not
                        // keep the previous methods alongside the new ones.
                        paymentname.clear();
                        paymenttype.clear();
                        paymentvalue.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobject = jsonArray.getJSONObject(i);
                            // Name matching is exact and case-sensitive against four labels; a
                            // method whose name matches none of them still reaches the spinner but
                            // gets no card.
                            if (jobject.getString("name").equals("PayTM")) {
                                lvpaytm.setVisibility(View.VISIBLE);
                                tvpaytmnumber.setText(jobject.getString("value"));
                            }
                            if (jobject.getString("name").equals("PayTM")) {
                                lvpaytm.setVisibility(View.VISIBLE);
                                tvpaytmnumber.setText(jobject.getString("value"));
                            }
                            if (jobject.getString("name").equals("Google Pay")) {
                                lvgooglepay.setVisibility(View.VISIBLE);
                                tvgooglepaynumber.setText(jobject.getString("value"));
                            }
                            if (jobject.getString("name").equals("PhonePe")) {
                                lvphonepe.setVisibility(View.VISIBLE);
                                tvphonepenumber.setText(jobject.getString("value"));
                            }
                            if (jobject.getString("name").equals("Account number")) {
                                lvbank.setVisibility(View.VISIBLE);
                                tvbanknumber.setText(jobject.getString("value"));
                            }
                            // The spinner label joins name and value, so name "Account number"
                            // with value "9876" gives "Account number ( 9876 )"; the type and raw
                            // value are added at the same index.
                            paymentname.add(jobject.getString("name") + " ( " + jobject.getString("value") + " )");
                            paymenttype.add(jobject.getString("type"));
                            paymentvalue.add(jobject.getString("value"));
                        }
                        // The placeholder goes in at index 0 of all three lists after the loop,
                        // shifting every method up by one. Spinner position n therefore maps to
                        // entry n-1 of the reply: with two methods, position 2 is the second
                        // method's type.
                        paymenttype.add(0, "0");
                        paymentname.add(0, String.valueOf(getResources().getText(R.string.SelectPaymentMethod)));
                        paymentvalue.add(0, "nothing");
                        // The adapter wraps paymentname directly. Returning false from isEnabled
                        // for position 0 stops the placeholder from being picked in the dropdown,
                        // and getDropDownView draws it grey while the real entries are black.
                        ArrayAdapter<String> spinArray = new ArrayAdapter<String>(Withdrawpoint.this,R.layout.spiner_row1, paymentname) {
                            @Override
                            public boolean isEnabled(int position) {
                                if (position == 0) {
                                    return false;
                                } else {
                                    return true;
                                }
                            }
                            @Override
                            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                View view = super.getDropDownView(position, convertView, parent);
                                TextView tv = (TextView) view;
                                if (position == 0) {
                                    tv.setTextColor(Color.GRAY);
                                } else {
                                    tv.setTextColor(Color.BLACK);
                                }
                                return view;
                            }
                        };
                        spinArray.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        paymentspin.setAdapter(spinArray);
                    } catch (JSONException e) {
                        // On a malformed reply, the refresh indicator and the dialog are cleared
                        // and the error is only logged, with no snackbar.
                        swipeToRefresh.setRefreshing(false);
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    swipeToRefresh.setRefreshing(false);
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    swipeToRefresh.setRefreshing(false);
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                swipeToRefresh.setRefreshing(false);
                Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.serverError, Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }
    /**
     * Loads the withdrawal history. It stores the last request status, shows the open and close
     * times, and rebuilds the transaction list with a new adapter.
     */
    private void apiuserwithdrawtransactionhistory() {
        pDialog.show();
        // Cleared before the request so a refresh replaces the history instead of appending to it.
        // The list lets go of the adapter still showing it.
        withdrawTransactionModel.clear();
        rvtransaction.setAdapter(null);
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        internalObject.addProperty("user_id", userid);
        Log.e("internalObject","   "+internalObject);
        Call<JsonObject> call1 = appApi.apiuserwithdrawtransactionhistory(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        // The value read here is unused, but a reply without status throws at this
                        // line and goes straight to the catch before any field is read.
                        jsob.getString("status");
                        Log.e("paymentstatus", "onResponse: "+response.body() );
                        // Read before the status check, so the pending flag updates whenever the
                        // reply carries the key, even when status is not "true".
                        request_status = jsob.getString("last_request_status");
                        String withdraw_open_time=jsob.getString("withdraw_open_time");
                        String withdraw_close_time=jsob.getString("withdraw_close_time");
                        // The open and close times area is made visible on every reply that parses
                        // this far, whatever the status.
                        rlwithdraw.setVisibility(View.VISIBLE);
                        tvwithdraw.setText("Withdraw Open Time "+withdraw_open_time);
                        tvwith.setText("Withdraw Close Time "+withdraw_close_time);

                        if (jsob.getString("status").equals("true")) {
                            pDialog.dismiss();
                            swipeToRefresh.setRefreshing(false);
                            JSONArray jsonArray = jsob.getJSONArray("withdrawdata");
                            // A refresh made while an earlier load was pending gets two replies;
                            // each one replaces the rows.
                            withdrawTransactionModel.clear();
                            // Each history entry becomes one model built from fifteen string
                            // fields, in the order the constructor takes them. A missing key in
                            // any entry throws, and because the adapter was cleared before the
                            // request, the list then shows nothing.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jobj = jsonArray.getJSONObject(i);
                                withdrawTransactionModel.add(
                                        new WithdrawTransactionModel(jobj.getString("request_amount"),
                                                jobj.getString("request_number"),
                                                jobj.getString("request_status"),
                                                jobj.getString("payment_method"),
                                                jobj.getString("bank_name"),
                                                jobj.getString("branch_address"),
                                                jobj.getString("ac_holder_name"),
                                                jobj.getString("ac_number"),
                                                jobj.getString("ifsc_code"),
                                                jobj.getString("paytm_number"),
                                                jobj.getString("google_pay_number"),
                                                jobj.getString("phone_pay_number"),
                                                jobj.getString("remark"),
                                                jobj.getString("payment_receipt"),
                                                jobj.getString("insert_date")
                                        )
                                );
                            }
                            // A fresh adapter over the same list is set on each load, so the rows
                            // appear in the order the server sent them.
                            WithdrawTransactionAdapter withdrawTransactionAdapter = new WithdrawTransactionAdapter(Withdrawpoint.this, withdrawTransactionModel);
                            rvtransaction.setAdapter(withdrawTransactionAdapter);
                        } else {
                            pDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.serverError, Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }
}
