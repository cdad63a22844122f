/*
 * Shows the user's transaction statement for a date range held as text in two fields. onCreate
 * sets both fields to today's date in yyyy-MM-dd form and fetches at once. Each field opens its
 * own date-picker dialog that writes the chosen date back into that field, and the next button
 * fetches again. apigetstatement sends the stored user id and both field texts through the
 * Retrofit client. It parses the transaction_history array into transactionModels and shows that
 * list through a new TransactAdapter, with the progress dialog shown per request and dismissed on
 * each outcome.
 */
package com.rendaza.milangames;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rendaza.milangames.Adapter.TransactAdapter;
import com.rendaza.milangames.Model.TransactionModel;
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
import retrofit2.Response;

public class Statement extends AppCompatActivity {

    /**
     * Start and end of the range; apigetstatement sends their text as it stands, so whatever
     * format the picker dialogs write is what the server receives.
     */
    TextView edtdob,edtdob1;
    AppCompatButton btnnext;
    RecyclerView rvfundhistory;
    SharedPreferences prefs;
    String userid;
    APPApi appApi;
    ProgressDialog pDialog;
    ImageView mlnistremtkatvdata,mlnistremtkabackpagebtn;
    RelativeLayout mlnistremtkabacklayout;
    Button btndatepicker,btndatepicker1;
    DatePicker datePicker,datePicker1;
    /**
     * Scratch values for the date being parsed; both picker methods overwrite them, so they only
     * ever hold the last field that was opened.
     */
    int year=0,month=0,day=0;
    /**
     * Reused for every request; addProperty replaces the value of a key already present, so each
     * call sends the current field values rather than adding duplicate keys.
     */
    JsonObject internalObject= new JsonObject();
    /**
     * Backs the adapter attached after a successful response; emptied before each fetch.
     */
    ArrayList<TransactionModel> transactionModels = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);

        edtdob = findViewById(R.id.edtdob);
        edtdob1 = findViewById(R.id.edtdob1);
        btnnext = findViewById(R.id.btnnext);
        rvfundhistory = findViewById(R.id.rvfundhistory);

        mlnistremtkatvdata = findViewById(R.id.mlnistremtkatvdata);
        mlnistremtkabacklayout = findViewById(R.id.mlnistremtkabacklayout);
        mlnistremtkabackpagebtn = findViewById(R.id.mlnistremtkabackpagebtn);

        rvfundhistory.setHasFixedSize(true);
        rvfundhistory.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
      
        // Dismissed right after creation; apigetstatement shows it again when a request starts.
        pDialog = Utility.progressDialog(this);
        pDialog.dismiss();
        prefs = getSharedPreferences("MilnGMMEsNSharePrfs", Context.MODE_PRIVATE);
        // Null when no id was stored; Gson's addProperty then sends the user_id key as JSON null.
        userid = prefs.getString("userid", null);

        appApi = ApiClient.getClient();

        // Today's date in the device time zone goes into both fields, so the first fetch covers a
        // single day.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c);
        edtdob.setText(formattedDate);
        edtdob1.setText(formattedDate);

        edtdob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datepicker();
            }
        });

        edtdob1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datepicker1();
            }
        });

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transactionModels.clear();
                apigetstatement();
            }
        });

        mlnistremtkabackpagebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 onBackPressed();
            }
        });

        // First fetch, with both ends of the range set to today.
        apigetstatement();
    }

    /**
     * Opens a titleless dialog whose picker starts at the date now in edtdob; the confirm button
     * writes the picked date back to edtdob and closes the dialog.
     */
    private void datepicker() {
        final Dialog listDialog = new Dialog(Statement.this);
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.datepickerdailog, null, false);

        listDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        v.setBackground(getResources().getDrawable(R.drawable.roundalert));

        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        datePicker = v.findViewById(R.id.datePicker1);
        btndatepicker = v.findViewById(R.id.btndatepicker);
        // In this class the field text is only set by onCreate or the confirm button, and both
        // write three numbers joined by dashes, which the tokenizer splits into year, month and
        // day.
        if (!edtdob.getText().toString().isEmpty() && !edtdob.getText().toString().equals("")) {
            String dob = edtdob.getText().toString().intern();
            StringTokenizer tokens = new StringTokenizer(dob, "-");
            year = Integer.parseInt(tokens.nextToken());
            month = Integer.parseInt(tokens.nextToken());
            day = Integer.parseInt(tokens.nextToken());
            // DatePicker months run 0 to 11, so a month token of 7 opens the picker on index 6;
            // Integer.parseInt reads "07" and "7" alike, so padded and unpadded text both parse.
            datePicker.updateDate(year, month - 1, day);
        }else {
            // Fixed starting date, used only when the field is blank.
            datePicker.updateDate(2004,5,22);
        }
        // Caps the picker at the current moment, so no future date can be chosen.
        datePicker.setMaxDate(System.currentTimeMillis());

        btndatepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds one back to the 0-based month; parts are not zero-padded, so month index 2
                // with day 5 is written as "-3-5", and that text is what the next request sends.
                edtdob.setText( datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth());

                listDialog.dismiss();
            }
        });

        listDialog.setContentView(v);
        listDialog.setCancelable(true);
        listDialog.show();
    }

    /**
     * Same flow as datepicker, but bound to the end field edtdob1 and its own picker and button
     * fields; it shares the year, month and day scratch fields.
     */
    private void datepicker1() {
        final Dialog listDialog = new Dialog(Statement.this);
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.datepickerdailog, null, false);

        listDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        v.setBackground(getResources().getDrawable(R.drawable.roundalert));

        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        datePicker1 = v.findViewById(R.id.datePicker1);
        btndatepicker1 = v.findViewById(R.id.btndatepicker);
        if (!edtdob1.getText().toString().isEmpty() && !edtdob1.getText().toString().equals("")) {
            String dob = edtdob1.getText().toString().intern();
            StringTokenizer tokens = new StringTokenizer(dob, "-");
            year = Integer.parseInt(tokens.nextToken());
            month = Integer.parseInt(tokens.nextToken());
            day = Integer.parseInt(tokens.nextToken());
            datePicker1.updateDate(year, month - 1, day);
        }else {
            datePicker1.updateDate(2004,5,22);
        }
        datePicker1.setMaxDate(System.currentTimeMillis());

        btndatepicker1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtdob1.setText( datePicker1.getYear() + "-" + (datePicker1.getMonth() + 1) + "-" + datePicker1.getDayOfMonth());

                listDialog.dismiss();
            }
        });

        listDialog.setContentView(v);
        listDialog.setCancelable(true);
        listDialog.show();
    }

    /**
     * Shows the dialog, resets list and adapter, puts user id, both range ends and the app key
     * into internalObject, then enqueues the call; Retrofit on Android delivers the callbacks on
     * the main thread, so they update views directly.
     */
    private void apigetstatement() {
        pDialog.show();
        // Emptied before each request so rows from an earlier range are not kept alongside the new
        // ones. The list lets go of the adapter still showing them.
        transactionModels.clear();
        rvfundhistory.setAdapter(null);
        internalObject.addProperty("user_id",userid);
        internalObject.addProperty("date_from",edtdob.getText().toString());
        internalObject.addProperty("date_to",edtdob1.getText().toString());
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        Call<JsonObject> call1 = appApi.apigetstatement(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    try {
                        // The Gson body is turned back into text and parsed with org.json;
                        // getString and getJSONArray throw JSONException for a missing key, which
                        // jumps to the catch below.
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        // Success is judged only by status reading "true"; any other value takes
                        // the message branch.
                        if (jsob.getString("status").equals("true")){
                            mlnistremtkatvdata.setVisibility(View.GONE);
                            pDialog.dismiss();
                            TransactionModel model;
                            JSONArray jsonArray = jsob.getJSONArray("transaction_history");
                            // Each array element becomes one TransactionModel from eight string
                            // fields in constructor order; an element lacking any key ends the
                            // loop by exception, leaving earlier rows in the list but no adapter
                            // attached.
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jobj = jsonArray.getJSONObject(j);
                                transactionModels.add(model=new TransactionModel(jobj.getString("transaction_id"),
                                        jobj.getString("amount"),
                                        jobj.getString("transaction_type"),
                                        jobj.getString("transaction_note"),
                                        jobj.getString("transfer_note"),
                                        jobj.getString("amount_status"),
                                        jobj.getString("insert_date"),
                                        jobj.getString("tx_request_number")));

                            }
                            // A new adapter is built instead of notifying an old one, since the
                            // previous adapter was detached when the request began.
                            TransactAdapter transactionAdapter = new TransactAdapter(Statement.this,transactionModels);
                            rvfundhistory.setAdapter(transactionAdapter);

                        }else {
                            // Shows the server's msg text and makes the no-data image visible over
                            // the empty list.
                            Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, jsob.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                            mlnistremtkatvdata.setVisibility(View.VISIBLE);
                            pDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                }else {
                    // HTTP 500 gets the internal-server text; every other non-2xx code gets the
                    // error404 text.
                    if (response.code() == 500) {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.internalserver, Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }else {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }
}
