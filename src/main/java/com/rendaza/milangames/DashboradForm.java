/*
 * Runs bid entry for one market. onCreate reads the intent extras and derives hassession and
 * typescreen from the bid type. It then shows either the typed form with bitlist, rendered by
 * BitMilnGMMEsAdapter, or, for type "9", a ten-digit grid backed by GameAdapter. addbid validates
 * each entry, keeps total in step with bitlist, and refuses any entry that would push the total
 * past the wallet; the adapter reports deletions back through changeItemCount. Submit gathers the
 * bids, checks them against the wallet and opens confirmdialog, whose confirm button sends them
 * with apisubmitbid. A successful reply empties the form and stores the returned balance in
 * Home.wallet_amt, which every wallet check here reads.
 */
package com.rendaza.milangames;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rendaza.milangames.Adapter.Bit1Adapter;
import com.rendaza.milangames.Adapter.BitMilnGMMEsAdapter;
import com.rendaza.milangames.Adapter.GameAdapter;
import com.rendaza.milangames.Model.BitformModel;
import com.rendaza.milangames.Model.GameModel;
import com.rendaza.milangames.Utility.APPApi;
import com.rendaza.milangames.Utility.ApiClient;
import com.rendaza.milangames.Utility.AppConstent;
import com.rendaza.milangames.Utility.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bid form of one market (extra gameid) for one bid type (extra id). Types "1"-"7" collect typed
 * bids in a list; type "9" takes an amount per digit 0-9. Submit confirms the bids in a dialog and
 * sends them with apisubmitbid.
 */
public class DashboradForm extends BaseActivity implements BitMilnGMMEsAdapter.OnPriceChaged {

    RelativeLayout mlnistremtkabacklayout;
    ImageView mlnistremtkabackpagebtn;
    TextView tvtitle, tvwallet, tvtotal;
    RadioGroup rgsession;
    RadioButton rbopen, rbclose;
    EditText edtdigits, edtclosedigits, edtpoints;
    AppCompatButton btnadd, btnsubmit;
    RecyclerView rvbids, rvgames;
    View lvform;

    ProgressDialog pDialog;
    APPApi appApi;
    SharedPreferences prefs;
    String userid;
    //extras
    String type, gameid, title, game_status;

    //"1" rows with session, "1s" Jodi, "2" the sangams
    String typescreen;
    /**
     * False for types 2, 6 and 7; those types hide the session radio group and send an empty
     * session.
     */
    boolean hassession;

    /**
     * Holds the bids for every type except 9. The same list object is shown by the adapter and
     * passed to the confirm dialog, so it should only change together with total and a notify
     * call.
     */
    ArrayList<BitformModel> bitlist = new ArrayList<>();
    ArrayList<GameModel> games = new ArrayList<>();
    BitMilnGMMEsAdapter bitMilnGMMEsAdapter;
    /**
     * The sum of the points in bitlist, kept as a long so many entries of up to 999,999,999 each
     * stay in range. It stays 0 for type 9, which sums its amounts at submit time.
     */
    long total = 0;
    /**
     * Numbers each bid for display and is never reset. Ids keep growing across submits, and each
     * Submit tap on type 9 consumes new ones.
     */
    int bitcounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashborad_form);
        mlnistremtkabacklayout = findViewById(R.id.mlnistremtkabacklayout);
        mlnistremtkabackpagebtn = findViewById(R.id.mlnistremtkabackpagebtn);
        tvtitle = findViewById(R.id.tvtitle);
        tvwallet = findViewById(R.id.tvwallet);
        tvtotal = findViewById(R.id.tvtotal);
        rgsession = findViewById(R.id.rgsession);
        rbopen = findViewById(R.id.rbopen);
        rbclose = findViewById(R.id.rbclose);
        lvform = findViewById(R.id.lvform);
        edtdigits = findViewById(R.id.edtdigits);
        edtclosedigits = findViewById(R.id.edtclosedigits);
        edtpoints = findViewById(R.id.edtpoints);
        btnadd = findViewById(R.id.btnadd);
        btnsubmit = findViewById(R.id.btnsubmit);
        rvbids = findViewById(R.id.rvbids);
        rvgames = findViewById(R.id.rvgames);

        appApi = ApiClient.getClient();
        pDialog = Utility.progressDialog(this);
        pDialog.dismiss();
        prefs = getSharedPreferences("MilnGMMEsNSharePrfs", MODE_PRIVATE);
        userid = prefs.getString("userid", null);

        type = getIntent().getStringExtra("id");
        gameid = getIntent().getStringExtra("gameid");
        title = getIntent().getStringExtra("title");
        game_status = getIntent().getStringExtra("game_status");
        // A missing id extra means type 1, so the title and checks below treat it as Single Digit.
        type = type == null ? "1" : type;

        tvtitle.setText(title + " - " + typeName(type));
        // Copied once here; after a successful submit the text is refreshed from the reply.
        tvwallet.setText(Home.wallet_amt);

        hassession = !(type.equals("2") || type.equals("6") || type.equals("7"));
        if (type.equals("2")) {
            typescreen = "1s";
        } else if (type.equals("6") || type.equals("7")) {
            typescreen = "2";
        } else {
            typescreen = "1";
        }

        //session: Open and Close while the open session runs, Close only after
        if (hassession) {
            // Any game_status other than "1", null included, locks the form to Close.
            if ("1".equals(game_status)) {
                rbopen.setChecked(true);
            } else {
                rbopen.setEnabled(false);
                rbclose.setChecked(true);
            }
        } else {
            rgsession.setVisibility(View.GONE);
        }

        if (type.equals("6")) {
            edtdigits.setHint("Open Digit");
        } else if (type.equals("7")) {
            edtdigits.setHint("Open Pana");
        } else {
            edtclosedigits.setVisibility(View.GONE);
        }

        // bitMilnGMMEsAdapter is left null for this type; only the non-9 paths use it.
        if (type.equals("9")) {
            lvform.setVisibility(View.GONE);
            rvbids.setVisibility(View.GONE);
            tvtotal.setVisibility(View.INVISIBLE);
            rvgames.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            setgames();
        } else {
            rvgames.setVisibility(View.GONE);
            rvbids.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            bitMilnGMMEsAdapter = new BitMilnGMMEsAdapter(this, bitlist, typescreen);
            rvbids.setAdapter(bitMilnGMMEsAdapter);
        }
        showtotal();

        //user click on back btn
        mlnistremtkabackpagebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //user click on add
        btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addbid();
            }
        });

        //user click on submit
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For typed bids, bitlist itself is passed on, not a copy.
                ArrayList<BitformModel> bids = bitlist;
                long bidtotal = total;
                if (type.equals("9")) {
                    bids = new ArrayList<>();
                    bidtotal = 0;
                    // GameAdapter.selectedGame is static state that setgames resets. Only digits
                    // with an amount above 0 become bids.
                    for (int i = 0; i < GameAdapter.selectedGame.size(); i++) {
                        GameModel game = GameAdapter.selectedGame.get(i);
                        // Blank or unreadable amounts count as 0 and are skipped.
                        int amount = toInt(game.getGameAmount());
                        if (amount > 0) {
                            bitcounter++;
                            bids.add(new BitformModel(String.valueOf(bitcounter), today(), session(),
                                    game.getGameName(), "", String.valueOf(amount)));
                            bidtotal += amount;
                        }
                    }
                }
                if (bids.isEmpty()) {
                    showsnack("Please add a bid", R.color.red_dark);
                } else if (bidtotal > wallet()) {
                    showsnack("Insufficient wallet balance", R.color.red_dark);
                } else {
                    confirmdialog(bids, bidtotal);
                }
            }
        });
    }

    //name shown in the title for each bid type
    private String typeName(String type) {
        switch (type) {
            case "2": return "Jodi Digit";
            case "3": return "Single Pana";
            case "4": return "Double Pana";
            case "5": return "Triple Pana";
            case "6": return "Half Sangam";
            case "7": return "Full Sangam";
            case "9": return "Single Digit 2";
            default: return "Single Digit";
        }
    }

    //digits 0-9 with an amount each; resetSelectedGames() resets the selected amounts to "0"
    private void setgames() {
        games.clear();
        // The adapter is replaced on every call, so after a submit the grid shows all ten digits
        // back at "0".
        for (int i = 0; i <= 9; i++) {
            games.add(new GameModel(i, String.valueOf(i), "0"));
        }
        rvgames.setAdapter(new GameAdapter(this, games));
        // Clears the static selection so amounts from an earlier round are not submitted again.
        GameAdapter.resetSelectedGames();
    }

    private void addbid() {
        String digits = edtdigits.getText().toString().trim();
        // Close digits count only for the sangam types. For every other type the field is hidden
        // and an empty string is stored.
        String closedigits = type.equals("6") || type.equals("7") ? edtclosedigits.getText().toString().trim() : "";
        String points = edtpoints.getText().toString().trim();

        // Checks run in a fixed order: digits present, digits valid, points present, points valid,
        // wallet. The first failure shows its message and stops.
        if (digits.isEmpty()) {
            showsnack("Please enter digits", R.color.red_dark);
            return;
        }
        String digitserror = checkdigits(digits, closedigits);
        if (digitserror != null) {
            showsnack(digitserror, R.color.red_dark);
            return;
        }
        if (points.isEmpty()) {
            showsnack("Please enter points", R.color.red_dark);
            return;
        }
        // The 1-to-9-digit pattern keeps parseInt inside int range and rejects signs and decimals.
        // "0012" gives 12, while "-5" or "1.5" give 0 and fail below.
        int point = points.matches("\\d{1,9}") ? Integer.parseInt(points) : 0;
        if (point <= 0) {
            showsnack("Please enter valid points", R.color.red_dark);
            return;
        }
        // Checked against the running total, so a 300 total plus 250 against a wallet of 500 is
        // refused.
        if (total + point > wallet()) {
            showsnack("Insufficient wallet balance", R.color.red_dark);
            return;
        }

        bitcounter++;
        // The bid is stamped with today's device date and the session selected at the moment it is
        // added.
        bitlist.add(new BitformModel(String.valueOf(bitcounter), today(), session(), digits, closedigits, String.valueOf(point)));
        // Inserted at the end, so only the new row is bound.
        bitMilnGMMEsAdapter.notifyItemInserted(bitlist.size() - 1);
        total += point;
        showtotal();
        // Fields are cleared only after a successful add; a rejected entry keeps its text for
        // correction.
        edtdigits.setText("");
        edtclosedigits.setText("");
        edtpoints.setText("");
    }

    //null when the digits suit the bid type, else the message to show
    private String checkdigits(String digits, String closedigits) {
        // Type 1 and any unlisted type use the default single-digit rule.
        switch (type) {
            case "2":
                return digits.matches("\\d{2}") ? null : "Please enter a valid Jodi (2 digits)";
            case "3":
                // Uses panakind's count of distinct digits: "123" gives 3, "112" gives 2, "111"
                // gives 1.
                return panakind(digits) == 3 ? null : "Please enter a valid Single Pana (3 different digits)";
            case "4":
                return panakind(digits) == 2 ? null : "Please enter a valid Double Pana (3 digits, two alike)";
            case "5":
                return panakind(digits) == 1 ? null : "Please enter a valid Triple Pana (3 same digits)";
            case "6":
                if (!digits.matches("\\d")) {
                    return "Please enter a valid open digit (1 digit)";
                }
                // Half Sangam needs one open digit and any three-digit close pana. Full Sangam
                // below needs three digits on both sides, with any repeat pattern.
                return panakind(closedigits) > 0 ? null : "Please enter a valid close pana (3 digits)";
            case "7":
                if (panakind(digits) == 0) {
                    return "Please enter a valid open pana (3 digits)";
                }
                return panakind(closedigits) > 0 ? null : "Please enter a valid close pana (3 digits)";
            default:
                return digits.matches("\\d") ? null : "Please enter a valid single digit";
        }
    }

    //number of different digits in a 3-digit pana, 0 when it is not 3 digits
    private int panakind(String pana) {
        // Anything but exactly three ASCII digits, including an empty string, gives 0.
        if (!pana.matches("\\d{3}")) {
            return 0;
        }
        // For "121", the second char differs from the first, making 2; the third equals the first,
        // so it stays 2. "112" reaches 2 through the third char instead.
        int kinds = 1;
        if (pana.charAt(1) != pana.charAt(0)) {
            kinds++;
        }
        if (pana.charAt(2) != pana.charAt(0) && pana.charAt(2) != pana.charAt(1)) {
            kinds++;
        }
        return kinds;
    }

    private String session() {
        if (!hassession) {
            return "";
        }
        // Close when that radio is checked, else Open.
        return rbclose.isChecked() ? "Close" : "Open";
    }

    private String today() {
        // Locale.ENGLISH keeps the date in ASCII digits whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    //the wallet as Home last loaded it; missing or unreadable counts as 0
    private float wallet() {
        try {
            // Home.wallet_amt is a static string. A null value throws and is caught here,
            // returning 0, so every bid is refused until Home has loaded a balance.
            return Float.parseFloat(Home.wallet_amt);
        } catch (Exception e) {
            return 0;
        }
    }

    private int toInt(String value) {
        try {
            // Trims first, so " 25 " reads as 25; null or non-numeric text gives 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private void showtotal() {
        tvtotal.setText("Total Points: " + total);
    }

    private void showsnack(String msg, int color) {
        Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, msg, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(getResources().getColor(color));
        snackbar.show();
    }

    //a deleted row leaves the total; the adapter removes the row itself
    @Override
    public void changeItemCount(int pos, String bid_id, String points) {
        // Subtracts what the deleted row held. Points are stored as String.valueOf(int), so toInt
        // reads them back exactly.
        total -= toInt(points);
        showtotal();
    }

    private void confirmdialog(ArrayList<BitformModel> bids, long bidtotal) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bid_confirm);
        // Full width, with the height fitting the list.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView rvconfirm = dialog.findViewById(R.id.rvconfirm);
        TextView tvconfirmtotal = dialog.findViewById(R.id.tvconfirmtotal);
        Button btnconfirm = dialog.findViewById(R.id.btnconfirm);
        Button btncancel = dialog.findViewById(R.id.btncancel);

        rvconfirm.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Shows the same bids list that apisubmitbid will send.
        rvconfirm.setAdapter(new Bit1Adapter(this, bids, typescreen));
        tvconfirmtotal.setText("Total Points: " + bidtotal);

        btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is passed along and closed only on a successful reply, so a rejected
                // submit can be retried from it.
                apisubmitbid(bids, dialog);
            }
        });
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //Submit Bid API Integration
    private void apisubmitbid(ArrayList<BitformModel> bids, Dialog dialog) {
        // Only session, digits, closedigits and points are sent; the local id and date stay on the
        // device.
        JsonArray bidarray = new JsonArray();
        for (int i = 0; i < bids.size(); i++) {
            JsonObject bid = new JsonObject();
            bid.addProperty("session", bids.get(i).getSession());
            bid.addProperty("digits", bids.get(i).getDigits());
            bid.addProperty("closedigits", bids.get(i).getDigitsclose());
            bid.addProperty("points", bids.get(i).getPoints());
            bidarray.add(bid);
        }

        //object for send data to server
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        internalObject.addProperty("user_id", userid);
        internalObject.addProperty("game_id", gameid);
        // The bid type is sent as the raw id extra, or "1" when that extra was missing.
        internalObject.addProperty("game_type", type);
        internalObject.add("bids", bidarray);

        pDialog.show();

        Call<JsonObject> call1 = appApi.apisubmitbid(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                pDialog.dismiss();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        Log.e("submitbid", "onResponse: " + jsob);
                        if (jsob.getString("status").equals("true")) {
                            dialog.dismiss();
                            showsnack(jsob.getString("msg"), R.color.black_dark);
                            // bitlist is cleared for every type. For type 9 it was never filled,
                            // and the grid is rebuilt instead.
                            bitlist.clear();
                            total = 0;
                            if (type.equals("9")) {
                                setgames();
                            } else {
                                bitMilnGMMEsAdapter.notifyDataSetChanged();
                            }
                            showtotal();
                            // The reply's balance replaces the shared value, so later wallet()
                            // checks use it.
                            Home.wallet_amt = jsob.getString("wallet_amt");
                            tvwallet.setText(Home.wallet_amt);
                        } else {
                            // A false status keeps the dialog open and the bids in place.
                            showsnack(jsob.getString("msg"), R.color.red_dark);
                        }
                    } catch (JSONException exp) {
                        // A missing key ends here with nothing shown to the user; any steps done
                        // before the throw stay done.
                        exp.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    showsnack(getString(R.string.internalserver), R.color.red_dark);
                } else {
                    showsnack(getString(R.string.error404), R.color.red_dark);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showsnack(getString(R.string.serverError), R.color.red_dark);
                pDialog.dismiss();
            }
        });
    }
}
