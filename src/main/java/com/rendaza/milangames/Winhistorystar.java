/*
 * Shows a user's winning history for a chosen date range, fetched from one of three server
 * endpoints chosen by the "screen" intent extra. onCreate fills both date fields with today, wires
 * the two date-picker dialogs, the next button and swipe-to-refresh, then runs a first fetch. Each
 * later fetch reads the two fields as the range. Each fetch method posts the shared request
 * object, parses the "win_data" array into the shared model list and binds a new adapter over it.
 * Every response and failure path dismisses the progress dialog and stops the refresh spinner.
 */
package com.rendaza.milangames;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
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
import com.rendaza.milangames.Adapter.WinningHistoryAdapter;
import com.rendaza.milangames.Model.WinningHistoryModel;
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

public class Winhistorystar extends AppCompatActivity {
    APPApi appApi;
    /**
     * One request body is reused by all three fetch methods; Gson's addProperty replaces a key
     * that already exists, so each fetch overwrites the same four keys (app_key, user_id,
     * date_from, date_to) rather than adding duplicates.
     */
    JsonObject internalObject = new JsonObject();
    /**
     * Shown at the start of each fetch and dismissed on every callback path, so it stays up only
     * while a request is pending.
     */
    ProgressDialog pDialog;
    DatePicker datePicker;
    SharedPreferences prefs;

    /**
     * The same list instance is cleared before each fetch, when the list view lets go of the
     * adapter over it, and is handed to each new adapter.
     */
    ArrayList<WinningHistoryModel> bidHistoryModel = new ArrayList<>();
    String userid;
    /**
     * Scratch values written by both date pickers when they parse a field; month holds the 1-based
     * number from the text, not the DatePicker's 0-based index.
     */
    int year = 0;
    int month = 0;
    int day = 0;
    /**
     * Intent extra choosing the endpoint: "3" or "4" means roulette, "2" means starline, and
     * anything else means the general one; "3" also makes back presses do nothing. It is compared
     * with equals on every use, so the launching intent must supply it.
     */
    String screen;

    DatePicker datePicker1;
    TextView edtdob,edtdob1;
    Button btndatepicker,btndatepicker1;
    ImageView mlnistremtkabackpagebtn,mlnistremtkatvdata;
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

        // Rows are laid out in a single vertical, non-reversed list; fixed size tells RecyclerView
        // that adapter changes do not alter the view's own size.
        rvfundhistory.setHasFixedSize(true);
        rvfundhistory.setLayoutManager(new LinearLayoutManager(Winhistorystar.this, LinearLayoutManager.VERTICAL, false));

        screen = getIntent().getStringExtra("screen");

        mlnistremtkabackpagebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Both range ends start at today's date in zero-padded yyyy-MM-dd form, so the first fetch
        // covers only the current day.
        Date currentDate= Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate=dateFormat.format(currentDate);
        edtdob.setText(formattedDate);
        edtdob1.setText(formattedDate);

        // Tapping either date field opens its own picker dialog: the start field uses datepicker
        // and the end field uses datepicker1.
        edtdob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datepicker();
            }
        });
        edtdob1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datepicker1();
            }
        });

        // The dialog is created once here and hidden straight away; the fetch methods call show on
        // it and their callbacks dismiss it.
        pDialog = Utility.progressDialog(Winhistorystar.this);
        pDialog.dismiss();
        // The user id saved under "userid" in this preference file is read once and sent with
        // every request; if it is absent it stays null.
        prefs = getSharedPreferences("MilnGMMEsNSharePrfs", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        appApi = ApiClient.getClient();
        // Next and pull-to-refresh both clear the list and re-run the fetch for the current screen
        // with whatever dates the two fields now show; the fetch methods clear the list again
        // themselves.
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screen.equals("3") || screen.equals("4")) {
                    bidHistoryModel.clear();
                    apiroulettewininghistorydata();
                } else if(screen.equals("2")) {
                    bidHistoryModel.clear();
                    apistarlinewininghistorydata();

                }
                else {
                    bidHistoryModel.clear();
                    apiwininghistorydata();
                }
            }
        });

        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned on here, and every callback path of the fetch methods
                // turns it off again.
                swipeToRefresh.setRefreshing(true);
                if (screen.equals("3") || screen.equals("4")) {
                    bidHistoryModel.clear();
                    apiroulettewininghistorydata();
                } else if(screen.equals("2")) {
                    bidHistoryModel.clear();
                    apistarlinewininghistorydata();

                }
                else {
                    bidHistoryModel.clear();
                    apiwininghistorydata();
                }
            }
        });


        // Initial load on entry, with both dates still set to today.
        if (screen.equals("3") || screen.equals("4")) {
            apiroulettewininghistorydata();
        } else if(screen.equals("2")) {
            apistarlinewininghistorydata();

        }
        else {
            apiwininghistorydata();
        }

    }

    /**
     * Opens a dialog whose date picker is preset from the start field and writes the chosen date
     * back into that field when its button is pressed; no fetch runs until next or refresh.
     */
    private void datepicker() {
        Dialog listDialog = new Dialog(Winhistorystar.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.datepickerdailog,
                null, false);
        // The window background is made transparent so the rounded drawable set on the layout
        // forms the dialog's visible edge.
        listDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        layout.setBackground(getResources().getDrawable(R.drawable.roundalert));

        // Title removal is requested before setContentView runs further down, because Dialog
        // requires window features to be requested before content is added.
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        datePicker = layout.findViewById(R.id.datePicker1);
        btndatepicker = layout.findViewById(R.id.btndatepicker);
        // An empty field falls back to a fixed default; DatePicker months are 0-based, so 5 here
        // is June.
        if (edtdob.getText().toString().isEmpty() || edtdob.getText().toString().equals("")) {
            datePicker.updateDate(2004, 5, 22);
        } else {
            // Splits the text on hyphens into year, month and day, and parseInt accepts
            // zero-padded parts. A field whose month and day read 03 and 05 gives month 3, so the
            // picker gets index 3 - 1 = 2. Text with fewer than three parts, or with non-numeric
            // parts, throws here.
            String dob = edtdob.getText().toString().intern();
            StringTokenizer tokens = new StringTokenizer(dob, "-");
            year = Integer.parseInt(tokens.nextToken());
            month = Integer.parseInt(tokens.nextToken());
            day = Integer.parseInt(tokens.nextToken());

            datePicker.updateDate(year, month - 1, day);
            Log.e("check", "datepicker: $year/$month/$day");
        }

        // Dates after the current moment cannot be picked.
        datePicker.setMaxDate(System.currentTimeMillis());

        btndatepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the picked date as year-month-day, with the month turned back to 1-based
                // and no zero padding, so index 2 and day 5 become yyyy-3-5. This text is what the
                // fetch methods send as date_from.
                edtdob.setText(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth());
                listDialog.dismiss();
            }
        });

        // The dialog is cancelable, so dismissing it with back leaves the field unchanged.
        listDialog.setContentView(layout);
        listDialog.setCancelable(true);
        listDialog.show();
    }
    /**
     * Same flow as datepicker, but bound to the end field, whose text is sent as date_to. It
     * reuses the same dialog layout and shares the year, month and day scratch fields.
     */
    private void datepicker1() {
        Dialog listDialog = new Dialog(Winhistorystar.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.datepickerdailog,
                null, false);
        listDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        layout.setBackground(getResources().getDrawable(R.drawable.roundalert));

        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        datePicker1 = layout.findViewById(R.id.datePicker1);
        btndatepicker1 = layout.findViewById(R.id.btndatepicker);
        // Empty text falls back to the same fixed default as the start picker.
        if (edtdob1.getText().toString().isEmpty() || edtdob1.getText().toString() == "") {
            datePicker1.updateDate(2004, 5, 22);
        } else {
            String dob = edtdob1.getText().toString().intern();
            StringTokenizer tokens = new StringTokenizer(dob, "-");
            year = Integer.parseInt(tokens.nextToken());
            month = Integer.parseInt(tokens.nextToken());
            day = Integer.parseInt(tokens.nextToken());

            datePicker1.updateDate(year, month - 1, day);
            Log.e("check", "datepicker: $year/$month/$day");
        }

        datePicker1.setMaxDate(System.currentTimeMillis());

        btndatepicker1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtdob1.setText(datePicker1.getYear() + "-" + (datePicker1.getMonth() + 1) + "-" + datePicker1.getDayOfMonth());
                listDialog.dismiss();
            }
        });

        listDialog.setContentView(layout);
        listDialog.setCancelable(true);
        listDialog.show();
    }

    /**
     * Fetches winnings from the general endpoint for the range in the two fields and fills the
     * list; used when screen is not 2, 3 or 4. Retrofit delivers the callback on the Android main
     * thread, which lets it touch views directly.
     */
    private void apiwininghistorydata()
    {
        pDialog.show();
        bidHistoryModel.clear();
        // Detaching the adapter before the request stops the view from drawing rows from the
        // emptied list while the response is pending.
        rvfundhistory.setAdapter(null);
        // Both field texts are sent exactly as shown, whether zero-padded from onCreate or
        // unpadded from a picker.
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        internalObject.addProperty("user_id", userid);
        internalObject.addProperty("date_from", "" + edtdob.getText().toString());
        internalObject.addProperty("date_to", "" + edtdob1.getText().toString());
        // enqueue sends the request asynchronously, so this method returns before the list is
        // filled.
        Call<JsonObject> call1 = appApi.apiwininghistorydata(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                // A 2xx reply is parsed. A 500 and every other code show different snackbar
                // messages; for example, a 401 shows the error404 text.
                if (response.isSuccessful()) {
                    try {
                        // The Gson tree is turned back into text so that org.json can read it.
                        // getString converts a boolean, so both a JSON true and the string "true"
                        // pass the status check. Any other value goes to the else branch, and a
                        // missing key goes to the catch.
                        JSONObject mainJson = new JSONObject(new Gson().toJson(response.body()));
                        if (mainJson.getString("status").equals("true")) {
                            swipeToRefresh.setRefreshing(false);
                            mlnistremtkatvdata.setVisibility(View.GONE);
                            pDialog.dismiss();
                            JSONArray jsonResponse;
                            // Each element needs all six keys. A missing key throws and jumps to
                            // the catch, leaving the rows parsed so far in the list with no
                            // adapter attached.
                            jsonResponse = mainJson.getJSONArray("win_data");
                            for (int i = 0; i < jsonResponse.length(); i++) {
                                JSONObject childJSONObject = jsonResponse.getJSONObject(i);
                                bidHistoryModel.add(new WinningHistoryModel(childJSONObject.getString("amount"),
                                        childJSONObject.getString("transaction_type"), childJSONObject.getString("transaction_note"),
                                        childJSONObject.getString("amount_status"),
                                        childJSONObject.getString("tx_request_number"), childJSONObject.getString("wining_date")));

                            }
                            // A new adapter is built for each fetch over the shared list. An empty
                            // win_data array still gets an adapter, with the no-data image hidden.
                            WinningHistoryAdapter bidHistoryAdapter = new WinningHistoryAdapter(Winhistorystar.this, bidHistoryModel);
                            rvfundhistory.setAdapter(bidHistoryAdapter);
                        } else {
                            // A status other than true shows the no-data image and leaves the list
                            // empty.
                            swipeToRefresh.setRefreshing(false);
                            mlnistremtkatvdata.setVisibility(View.VISIBLE);
                            pDialog.dismiss();
                        }


                    } catch (JSONException e) {
                        // Parsing failures only stop both progress indicators and print the stack
                        // trace; no message is shown to the user.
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
                // Retrofit calls this for network errors and for exceptions raised while building
                // the request or converting the reply.
                pDialog.dismiss();
                swipeToRefresh.setRefreshing(false);
                Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });

    }

    /**
     * Same request and parsing as the general fetch, sent to the starline endpoint when screen is
     * "2"; it sets the same four keys on the shared request object.
     */
    private void apistarlinewininghistorydata()
    {
        pDialog.show();
        bidHistoryModel.clear();
        rvfundhistory.setAdapter(null);
        internalObject.addProperty("date_from", "" + edtdob.getText().toString());
        internalObject.addProperty("date_to", "" + edtdob1.getText().toString());
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        internalObject.addProperty("user_id", userid);
        Call<JsonObject> call1 = appApi.apistarlinewininghistorydata(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject mainJson = new JSONObject(new Gson().toJson(response.body()));
                        if (mainJson.getString("status").equals("true")) {
                            swipeToRefresh.setRefreshing(false);
                            mlnistremtkatvdata.setVisibility(View.GONE);
                            pDialog.dismiss();
                            JSONArray jsonResponse;
                            jsonResponse = mainJson.getJSONArray("win_data");
                            for (int i = 0; i < jsonResponse.length(); i++) {
                                JSONObject childJSONObject = jsonResponse.getJSONObject(i);
                                bidHistoryModel.add(new WinningHistoryModel(childJSONObject.getString("amount"),
                                        childJSONObject.getString("transaction_type"), childJSONObject.getString("transaction_note"),
                                        childJSONObject.getString("amount_status"),
                                        childJSONObject.getString("tx_request_number"), childJSONObject.getString("wining_date")));

                            }
                            WinningHistoryAdapter bidHistoryAdapter = new WinningHistoryAdapter(Winhistorystar.this, bidHistoryModel);
                            rvfundhistory.setAdapter(bidHistoryAdapter);
                        } else {
                            swipeToRefresh.setRefreshing(false);
                            mlnistremtkatvdata.setVisibility(View.VISIBLE);
                            pDialog.dismiss();
                        }


                    } catch (JSONException e) {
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
                pDialog.dismiss();
                swipeToRefresh.setRefreshing(false);
                Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });

    }

    /**
     * Same request and parsing again, sent to the roulette endpoint when screen is "3" or "4".
     */
    private void apiroulettewininghistorydata()
    {
        pDialog.show();
        bidHistoryModel.clear();
        rvfundhistory.setAdapter(null);
        internalObject.addProperty("user_id", userid);
        internalObject.addProperty("date_from", "" + edtdob.getText().toString());
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        internalObject.addProperty("date_to", "" + edtdob1.getText().toString());
        Call<JsonObject> call1 = appApi.apiroulettewininghistorydata(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject mainJson = new JSONObject(new Gson().toJson(response.body()));
                        if (mainJson.getString("status").equals("true")) {
                            swipeToRefresh.setRefreshing(false);
                            mlnistremtkatvdata.setVisibility(View.GONE);
                            pDialog.dismiss();
                            JSONArray jsonResponse;
                            jsonResponse = mainJson.getJSONArray("win_data");
                            for (int i = 0; i < jsonResponse.length(); i++) {
                                JSONObject childJSONObject = jsonResponse.getJSONObject(i);
                                bidHistoryModel.add(new WinningHistoryModel(childJSONObject.getString("amount"),
                                        childJSONObject.getString("transaction_type"), childJSONObject.getString("transaction_note"),
                                        childJSONObject.getString("amount_status"),
                                        childJSONObject.getString("tx_request_number"), childJSONObject.getString("wining_date")));

                            }
                            WinningHistoryAdapter bidHistoryAdapter = new WinningHistoryAdapter(Winhistorystar.this, bidHistoryModel);
                            rvfundhistory.setAdapter(bidHistoryAdapter);
                        } else {
                            swipeToRefresh.setRefreshing(false);
                            mlnistremtkatvdata.setVisibility(View.VISIBLE);
                            pDialog.dismiss();
                        }


                    } catch (JSONException e) {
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
                pDialog.dismiss();
                swipeToRefresh.setRefreshing(false);
                Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });

    }

    /**
     * Back presses, whether from the system or the on-screen arrow, do nothing when screen is "3";
     * every other value falls through to the superclass's default handling.
     */
    @Override
    public void onBackPressed() {
        if (!screen.equals("3")) {
            super.onBackPressed();
        }
    }
}
