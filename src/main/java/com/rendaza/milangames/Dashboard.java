/*
 * Shows the bid-type menu for one game. When a card is tapped, it asks the server for that game's
 * status before opening the bid form. The game id and title arrive as intent extras in onCreate
 * and are kept in fields, and each card's listener passes them with its own type code to
 * apicheckgamestatus. That method shows the shared progress dialog and posts the app key and game
 * id through the Retrofit client. In the callback it either starts DashboradForm with id, gameid,
 * title and game_status, or shows a red Snackbar. Jodi, half sangam and full sangam open only
 * while game_status is "1"; the other types open whatever the status.
 */
package com.rendaza.milangames;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rendaza.milangames.Utility.APPApi;
import com.rendaza.milangames.Utility.ApiClient;
import com.rendaza.milangames.Utility.AppConstent;
import com.rendaza.milangames.Utility.LocaleManager;
import com.rendaza.milangames.Utility.Utility;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Dashboard extends BaseActivity{

    /**
     * Root layout of the screen; it receives the layout animation and is the anchor view for every
     * Snackbar shown here.
     */
    RelativeLayout mlnistremtkabacklayout;

    ImageView mlnistremtkabackpagebtn;

    RelativeLayout single_digit_card;

    //dialog
    ProgressDialog pDialog;

    //retrofit
    APPApi appApi;

    //title
    String title;

    TextView tvtitle;

    RelativeLayout single_digit_card2;

    RelativeLayout jodi_digit_card;

    RelativeLayout single_pana_card;

    RelativeLayout double_pana;

    RelativeLayout triple_pana;

    RelativeLayout half_sangam_card;

    RelativeLayout full_sangam_card;

    //locale
    Locale locale;

    //get id
    String iconid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_app);
        double_pana = findViewById(R.id.double_pana);
        triple_pana = findViewById(R.id.triple_pana);
        mlnistremtkabackpagebtn = findViewById(R.id.mlnistremtkabackpagebtn);
        tvtitle = findViewById(R.id.tvtitle);
        mlnistremtkabacklayout = findViewById(R.id.mlnistremtkabacklayout);
        single_digit_card = findViewById(R.id.single_digit_card);
        single_digit_card2 = findViewById(R.id.single_digit_card2);
        jodi_digit_card = findViewById(R.id.jodi_digit_card);
        single_pana_card = findViewById(R.id.single_pana_card);
        half_sangam_card = findViewById(R.id.half_sangam_card);
        full_sangam_card = findViewById(R.id.full_sangam_card);

        // All status checks go through this client; it is set before any listener is attached, so
        // no tap can reach apicheckgamestatus with it unset.
        appApi = ApiClient.getClient();
        pDialog = Utility.progressDialog(this);
        // Dismissed straight away so the dialog stays hidden until apicheckgamestatus shows it for
        // a request.
        pDialog.dismiss();

        Resources resources = getResources();
        locale = LocaleManager.getLocale(resources);

        int resId = R.anim.layoutanimation;
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, resId);
        // The controller animates the children of the root layout as they are first laid out.
        mlnistremtkabacklayout.setLayoutAnimation(animation);

        // Both extras may be null if the launching intent omits them; they are read once here, and
        // the same values are used by every card listener below.
        title = getIntent().getStringExtra("title");
        iconid = getIntent().getStringExtra("id");

        // Reads the same title extra again, so it matches the title field.
        tvtitle.setText(getIntent().getStringExtra("title"));

        //user click on single digit
        single_digit_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each card sends its own type code: 1 here, 9 for the second single-digit card, 2
                // jodi, 3 single pana, 4 double pana, 5 triple pana, 6 half sangam, 7 full sangam.
                // The code reaches DashboradForm as the id extra.
                apicheckgamestatus(iconid, title, "1");
            }
        });

        //user click on single digit 2
        single_digit_card2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apicheckgamestatus(iconid, title, "9");
            }
        });

        //user click on jodi digit
        jodi_digit_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apicheckgamestatus(iconid, title, "2");
            }
        });

        //user click on single pana
        single_pana_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apicheckgamestatus(iconid, title, "3");
            }
        });

        //user click on double pana
        double_pana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apicheckgamestatus(iconid, title, "4");
            }
        });

        //user click on triple pana
        triple_pana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apicheckgamestatus(iconid, title, "5");
            }
        });

        //user click on half sangam
        half_sangam_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apicheckgamestatus(iconid, title, "6");
            }
        });

        //user click on full sangam
        full_sangam_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apicheckgamestatus(iconid, title, "7");
            }
        });

        //user click on back btn
        mlnistremtkabackpagebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    //Dashboard API Integration
    private void apicheckgamestatus(String iconid, String title, String id)
    {
        //object for send data to server
        JsonObject internalObject = new JsonObject();

        //server side details
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        // Only the app key and game id are sent. The type code stays local and decides only what
        // is done with the reply, so every card of one game gets the same server answer.
        internalObject.addProperty("game_id", iconid);

        // Shown before the call; each branch of both callbacks below dismisses it again.
        pDialog.show();

        Call<JsonObject> call1 = appApi.apicheckgamestatus(internalObject);
        // Retrofit runs the request off the main thread and delivers these callbacks on it, so
        // views and the dialog are touched directly.
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {

                        // The Gson body is turned back into text and parsed with org.json. A null
                        // body becomes the text null, which JSONObject rejects, so it lands in the
                        // JSONException branch.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        Log.e("coupon", "onResponse: " + jsonObject );

                        // Types 2, 7 and 6 are gated on the status. For example, a reply with
                        // game_status "0" for type 7 shows the Full Sangam message instead of
                        // opening the form.
                        if (id.equals("2") || id.equals("7") || id.equals("6")) {
                            // getString throws JSONException when game_status is absent, which
                            // leads to the error404 Snackbar below.
                            if (jsonObject.getString("game_status").equals("1")){
                                pDialog.dismiss();
                                Intent i = new Intent(Dashboard.this, DashboradForm.class);
                                i.putExtra("id", id);
                                i.putExtra("gameid", iconid);
                                i.putExtra("title", title);

                                // On this path the value is always "1", since the check above
                                // passed.
                                i.putExtra("game_status", jsonObject.getString("game_status"));
                                startActivity(i);
                                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                            }else {
                                // Picks the message by type; only 2, 7 and 6 reach here, so the
                                // last branch is type 6.
                                if (id.equals("2")) {
                                    Snackbar snackbar =  Snackbar.make(mlnistremtkabacklayout, "Open session is completed. You can't place bid on Jodi Digit", Snackbar.LENGTH_LONG);
                                    View snackBarView = snackbar.getView();
                                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                                    snackbar.show();
                                }
                                else if(id.equals("7")) {
                                    Snackbar snackbar =  Snackbar.make(mlnistremtkabacklayout, "Open session is completed. You can't place bid on Full Sangam", Snackbar.LENGTH_LONG);
                                    View snackBarView = snackbar.getView();
                                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                                    snackbar.show();
                                }
                                else {
                                    Snackbar snackbar =  Snackbar.make(mlnistremtkabacklayout, "Open session is completed. You can't place bid on Half Sangam", Snackbar.LENGTH_LONG);
                                    View snackBarView = snackbar.getView();
                                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                                    snackbar.show();

                                }
                                pDialog.dismiss();
                            }
                        }
                        else
                        {
                            // Types 1, 3, 4, 5 and 9 open the form whatever the status. The status
                            // is still read, so a reply without game_status fails here into the
                            // catch.
                            pDialog.dismiss();
                            Intent i = new Intent(Dashboard.this, DashboradForm.class);
                            i.putExtra("id", id);
                            i.putExtra("gameid", iconid);
                            i.putExtra("title", title);

                            i.putExtra("game_status", jsonObject.getString("game_status"));
                            startActivity(i);
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        }

                    } catch (JSONException exp) {
                        pDialog.dismiss();
                        Snackbar snackbar =  Snackbar.make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                        exp.printStackTrace();
                    }
                }
                else
                {
                    // A 500 gets the internal-server message; any other unsuccessful code, such as
                    // 401 or 404, gets the error404 message.
                    if(response.code()==500)
                    {
                        pDialog.dismiss();
                        Snackbar snackbar =  Snackbar.make(mlnistremtkabacklayout, R.string.internalserver, Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();

                    }
                    else
                    {
                        pDialog.dismiss();
                        Snackbar snackbar =  Snackbar.make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Reached when the request cannot complete or the reply cannot be converted; the
                // text comes from the serverError string, not from t.
                Snackbar snackbar =  Snackbar.make(mlnistremtkabacklayout, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }
}
