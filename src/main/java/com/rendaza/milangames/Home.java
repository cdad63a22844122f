/*
 * Runs the signed-in home screen. It shows the wallet balance, a banner slider, a game list loaded
 * from a dashboard request, a side drawer and a bottom bar that open other screens. onCreate sets
 * the layout and calls startAutoScroll, which starts the headline ticker, then binds every view,
 * wires every listener, reads the saved user from the "MilnGMMEsNSharePrfs" preferences, requests
 * the slider images and shows the progress dialog. onResume then sends the dashboard request. Its
 * response fills the instance and static fields, shows or hides the money rows by betting_status
 * and rebuilds the game list. Views must be bound before onResume, because it and every callback
 * touch them.
 */
package com.rendaza.milangames;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rendaza.milangames.Adapter.HomeMainAdapter;
import com.rendaza.milangames.Adapter.ImageSliderAdapter;
import com.rendaza.milangames.Model.HomeModel;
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

/**
 * Registered as the drawer menu's listener at the end of startAutoScroll. The drawer rows that do
 * real work live in the header view and have their own click listeners.
 */
public class Home extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Money-related drawer rows. The dashboard response hides them when betting_status is "0" and
     * shows them otherwise.
     */
    LinearLayout lvphonepe, lvaddmoney, lvwithdrawfunds, lvwalletsattement, lvtransferpoints, lvwinning;
    TextView tvbidhistory, tvnotification, tvchangepssword, tvtextbank, tvtextwallet,
            tvwithdraw, tvratespp, tvplay, tvlogout, tvshare, tvrates, tvnotices, tvmyprofile, whatsaphone, callphone;
    NavigationView navView1;
    View navHeader1;
    /**
     * Set to true by the first back press and set back to false by a task posted 3 seconds later.
     * onBackPressed reads it to decide whether to exit.
     */
    boolean exit = false;
    LinearLayout lvcontactus, charts, timetable;
    RelativeLayout rlline, rlline1, rlwallet;
    /**
     * These are static, so they keep the last dashboard values across instances of this screen.
     * rvstatus starts as "", which is not "0", so addwalletlay opens the add-points screen until a
     * response sets it.
     */
    public static String wallet_amt = null, transfer_point_status, rvstatus = "";
    /**
     * Read from preferences in startAutoScroll. When no value is stored, a fixed value is written
     * to preferences and used instead.
     */
    String player_id;
    /**
     * Every field on this line is filled from the dashboard response, except countdown, which is
     * read back from preferences there.
     */
    String user_name, userid, mobile, action_type, action_btn_text, account_block_status,
            app_date, pop_status, countdown = "0", messagebtn, mobile_no, link_btn_text,
            user_current_version, currentVersion, user_minimum_version;
    /**
     * All three start as "" and are replaced by each successful dashboard response. The share and
     * open-link rows read them when tapped, so a tap before the first response uses "".
     */
    public static String link = "", app_link = "", share_msg = "";
    DrawerLayout drawerLayout;
    SwipeRefreshLayout swipeToRefresh;
    TextView txt_name, txt_mobileNumber, tvtitl, tvwallet;
    ImageView imgNotices, imgRates, imgHistory, imgPlay, imgglobal, imgnotificat, menuhome;
    /**
     * Built in startAutoScroll and shown at its end. The dashboard and slider callbacks dismiss
     * it, and it is also handed to HomeMainAdapter.
     */
    ProgressDialog pDialog;
    /**
     * The preferences holding the session: userid, player_id, user_name, mobile, whatappnumber,
     * countdown and withdraw_status.
     */
    SharedPreferences prefs;
    LinearLayout lvprofile, lvwallet, lvbankdetails, lvpaytm, lvgooglepay, lvwebs, lvstarline,
            lvwhatapp, lvbtn, lvmobile, addwalletlay, lvequiery;
    HomeMainAdapter homeAdapter;
    RecyclerView rvfundhistory;
    APPApi appApi;
    Context context;
    TextView textViewHeadline;
    /**
     * Replaced with a new list on every dashboard load and passed to a new HomeMainAdapter.
     */
    ArrayList<HomeModel> homeModel = new ArrayList<>();
    /**
     * whatappnumber starts from preferences and is overwritten by the response's mobile_no.
     * withdraw_status is saved back to preferences after each successful load.
     */
    String whatappnumber, roulette_show_status, withdraw_status = "";
    /**
     * Filled by the slider response. A new ImageSliderAdapter is built over it each time images
     * arrive.
     */
    ArrayList<String> imagelist;
    /**
     * The headline ticker and the handler it reposts itself on. onStop takes it off and onRestart
     * puts it back, so it runs only while the screen is shown.
     */
    Handler handler;
    /**
     * The same runnable instance is removed in onStop and posted again in onRestart. Its scrollX
     * counter lives inside it, so the headline resumes from the offset it had reached.
     */
    Runnable ticker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The super call must come first, and setContentView must run before any findViewById in
        // this method or in startAutoScroll.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        textViewHeadline = findViewById(R.id.textViewHeadline);

        // Enable horizontal scrolling
        textViewHeadline.setHorizontallyScrolling(true);
        // Without an ellipsis the whole line stays laid out, so the scrollTo offsets from the
        // ticker move through all of the text.
        textViewHeadline.setEllipsize(null);

        // Delay starting the automatic scroll

        startAutoScroll();
    }

    /**
     * Starts the ticker and then does the full setup of the screen: view binding, listeners, the
     * preferences read, the slider request and the progress dialog. It is called only from
     * onCreate, so onResume finds everything bound.
     */
    private void startAutoScroll() {
        // Created on the main thread, so it posts to the main looper. The ticker can therefore
        // call scrollTo on the TextView directly.
        handler = new Handler();
        // The first tick runs after 1000 ms and then reposts itself every 10 ms until onStop. At
        // 1 px per tick that is about 100 px per second, and the first offset applied is 2.
        handler.postDelayed(ticker = new Runnable() {
            int scrollX = 1; // Current horizontal scroll offset

            @Override
            public void run() {
                scrollX++;

                // Scroll the TextView
                textViewHeadline.scrollTo(scrollX, 0);

                // Repeat the process every 10 milliseconds for continuous scrolling
                handler.postDelayed(this, 10);
            }
        }, 1000);
        // The drawer rows are looked up in header view 0 of the NavigationView, not in the
        // activity layout. This is why most lookups go through navHeader1.
        navView1 = findViewById(R.id.nav_view);
        navHeader1 = navView1.getHeaderView(0);

        lvphonepe = navHeader1.findViewById(R.id.lvphonepe);
        lvaddmoney = navHeader1.findViewById(R.id.lvaddmoney);
        lvwithdrawfunds = navHeader1.findViewById(R.id.lvwithdrawfunds);
        lvwalletsattement = navHeader1.findViewById(R.id.lvwalletsattement);
        lvtransferpoints = navHeader1.findViewById(R.id.lvtransferpoints);
        lvwinning = navHeader1.findViewById(R.id.lvwinning);

        tvtextbank = navHeader1.findViewById(R.id.tvtextbank);
        tvtextwallet = navHeader1.findViewById(R.id.tvtextwallet);
        rlline = navHeader1.findViewById(R.id.rlline);
        rlline1 = navHeader1.findViewById(R.id.rlline1);
        // drawerLayout is the root that every Snackbar in this class is attached to.
        drawerLayout = findViewById(R.id.drawer_layout);
        tvtitl = findViewById(R.id.tvtitl);
        tvwallet = findViewById(R.id.tvwallet);
        tvtitl = findViewById(R.id.tvtitl);
        lvwebs = findViewById(R.id.lvwebs);
        timetable = navHeader1.findViewById(R.id.timetable);
        charts = navHeader1.findViewById(R.id.charts);
        textViewHeadline = findViewById(R.id.textViewHeadline);
        menuhome = findViewById(R.id.menuhome);
        imgnotificat = findViewById(R.id.imgnotificat);
        tvchangepssword = navHeader1.findViewById(R.id.tvchangepssword);
        tvplay = navHeader1.findViewById(R.id.tvplay);
        tvnotices = navHeader1.findViewById(R.id.tvnotices);
        tvnotification = navHeader1.findViewById(R.id.tvnotification);
        tvrates = navHeader1.findViewById(R.id.tvrates);
        tvratespp = navHeader1.findViewById(R.id.tvratespp);
        tvshare = navHeader1.findViewById(R.id.tvshare);
        tvmyprofile = navHeader1.findViewById(R.id.tvprofile);
        tvbidhistory = navHeader1.findViewById(R.id.tvHistory);
        lvcontactus = navHeader1.findViewById(R.id.lvcontactus);
        lvmobile = findViewById(R.id.lvmobile);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);
        lvwhatapp = findViewById(R.id.lvwhatapp);
        tvwithdraw = findViewById(R.id.tvwithdraw);
        rlwallet = findViewById(R.id.rlwallet);
        lvbtn = findViewById(R.id.lvbtn);
        lvstarline = findViewById(R.id.lvstarline);
        addwalletlay = findViewById(R.id.addwalletlay);
        callphone = findViewById(R.id.callphone);
        whatsaphone = findViewById(R.id.whatsaphone);
        txt_name = navHeader1.findViewById(R.id.txt_name);
        txt_mobileNumber = navHeader1.findViewById(R.id.txt_mobileNumber);
        tvlogout = navHeader1.findViewById(R.id.tvlogout);
        lvequiery = navHeader1.findViewById(R.id.lvequiery);
        imgNotices = navHeader1.findViewById(R.id.imgNotices);
        imgRates = navHeader1.findViewById(R.id.imgRates);
        imgHistory = navHeader1.findViewById(R.id.imgHistory);
        imgPlay = navHeader1.findViewById(R.id.imgPlay);
        lvprofile = navHeader1.findViewById(R.id.lvprofile);
        lvwallet = navHeader1.findViewById(R.id.lvwallet);
        lvbankdetails = navHeader1.findViewById(R.id.lvbankdetails);
        lvpaytm = navHeader1.findViewById(R.id.lvpaytm);
        lvgooglepay = navHeader1.findViewById(R.id.lvgooglepay);
        rvfundhistory = findViewById(R.id.rvfundhistory);

        // The home item is selected before the listener is attached, so this first selection does
        // not trigger a dashboard reload.
        BottomNavigationView bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setSelectedItemId(R.id.nav_home);
        bottomNavigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

                // Each tab other than home opens its own screen. The bids tab passes "screen" =
                // "1", the same extra the drawer's bid and win history rows send.
                if (menuItem.getItemId() == R.id.nav_bids) {
                    Intent intent = new Intent(Home.this, BithistoryStar.class);
                    intent.putExtra("screen", "1");
                    startActivity(intent);
                } else if (menuItem.getItemId() == R.id.nav_passbook) {
                    Intent intent = new Intent(Home.this, DepositHistory.class);
                    startActivity(intent);
                } else if (menuItem.getItemId() == R.id.nav_funds) {
                    Intent intent = new Intent(Home.this, FundsActivity.class);
                    startActivity(intent);
                } else if (menuItem.getItemId() == R.id.nav_support) {
                    Intent intent = new Intent(Home.this, ContactusActivity.class);
                    startActivity(intent);
                } else if (menuItem.getItemId() == R.id.nav_home) {
                    // The home tab reloads the dashboard with the pull-to-refresh spinner showing.
                    // The response or failure callbacks turn the spinner off.
                    swipeToRefresh.setRefreshing(true);
                    JsonObject location = new JsonObject();
                    location.addProperty("app_key", AppConstent.APPKeyCode);
                    location.addProperty("user_id", userid);
                    location.addProperty("player_id", player_id);
                    apigetdashboarddata(location);
                }


                // Returning false keeps the tapped tab from being marked as selected, so home
                // stays highlighted after another screen is opened.
                return false;
            }

        });
        menuhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu icon toggles the drawer: it closes the drawer when open and opens it
                // otherwise.
                if (drawerLayout.isOpen()) {
                    drawerLayout.close();
                } else {
                    drawerLayout.open();
                }
            }
        });

        // Each of these drawer rows only starts its screen. No data is passed.
        lvaddmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, PointAddActivity.class);
                startActivity(intent);
            }
        });
        lvwithdrawfunds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, Withdrawpoint.class);
                startActivity(intent);
            }
        });

        charts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, Notice.class);
                startActivity(intent);
            }
        });

        timetable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, TimeTableActivity.class);
                startActivity(intent);
            }
        });

        lvstarline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, Withdrawpoint.class);
                startActivity(intent);
            }
        });
        // Opens a fixed web page through ACTION_VIEW, which lets whichever browser is installed
        // handle it.
        lvwebs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://games-portal.example/"));
                startActivity(browserIntent);
            }
        });
        addwalletlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With betting_status "0" the add-funds tap shows a red "Coming Soon" bar. Any
                // other value, including the initial "", opens the add-points screen.
                if (rvstatus.equals("0")) {
                    Snackbar snackbar = Snackbar
                            .make(drawerLayout, "Coming Soon", Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    Intent intent = new Intent(Home.this, PointAddActivity.class);
                    startActivity(intent);
                }
            }
        });

        lvwalletsattement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, Statement.class);
                startActivity(intent);
            }
        });

        // Win history gets the same "screen" = "1" extra as bid history.
        lvwinning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, Winhistorystar.class);
                intent.putExtra("screen", "1");
                startActivity(intent);
            }
        });


        // The wallet row opens bid history, the same screen as the bottom bar's bids tab.
        lvwallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, BithistoryStar.class);
                intent.putExtra("screen", "1");
                startActivity(intent);
            }
        });
        lvbankdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, PBankDetail.class);
                startActivity(intent);
            }
        });
        // The three payment rows open one screen and tell it apart by "upi_type": "1" here, "2"
        // and "3" below.
        lvpaytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, UpiPayment.class);
                intent.putExtra("upi_type", "1");
                startActivity(intent);
            }
        });
        lvgooglepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, UpiPayment.class);
                intent.putExtra("upi_type", "2");
                startActivity(intent);
            }
        });
        lvphonepe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, UpiPayment.class);
                intent.putExtra("upi_type", "3");
                startActivity(intent);
            }
        });

        tvlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout asks first. Cancelling dismisses the dialog and changes nothing.
                AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);
                builder.setMessage(R.string.logoutdailog);
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            // Logout clears only these four keys. user_name, mobile and
                            // whatappnumber stay in preferences, and this activity is finished
                            // so that it does not stay on the back stack under the login screen.
                            public void onClick(DialogInterface dialog, int id) {
                                SharedPreferences prefs = getSharedPreferences(
                                        "MilnGMMEsNSharePrfs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.remove("userid");
                                editor.remove("player_id");
                                editor.remove("profile_pic");
                                editor.remove("pinenter");
                                editor.apply();
                                Intent intent = new Intent(Home.this, LoginAppActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                builder.setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // getButton is called after show(), because AlertDialog creates its buttons only
                // when the dialog is shown. Before that the call would return null.
                Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                // ARGB with alpha 0x88, a partly transparent black, so "No" looks lighter than
                // "Yes".
                nbutton.setTextColor(Color.parseColor("#88000000"));
            }
        });
        lvprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, Profile.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });

        tvshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Sends share_msg as plain text to whatever share target the user picks. The text
                // is "" until a dashboard response has arrived.
                sendIntent.putExtra(Intent.EXTRA_TEXT, share_msg);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        // Opens app_link with any app that accepts ACTION_VIEW, and shows a toast when none does.
        tvratespp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // app_link is "" until a dashboard response has set it, and no app opens that.
                intent.setData(Uri.parse(app_link));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Home.this, "No app found to open the link", Toast.LENGTH_SHORT).show();
                }
            }
        });
        lvcontactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, ContactusActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });

        tvrates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, Gamerates.class);
                intent.putExtra("screen", "1");
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });
        // One listener serves both the toolbar bell and the drawer's notification row.
        View.OnClickListener notificationClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, Notification.class));
            }
        };
        imgnotificat.setOnClickListener(notificationClick);
        tvnotification.setOnClickListener(notificationClick);
        imgNotices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Change password receives the mobile number read from preferences. It is null if none was
        // stored.
        tvchangepssword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, ChangePossword.class);
                intent.putExtra("mobile", mobile);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });
        // The dialog is made here and dismissed straight away, so it stays hidden until the show()
        // at the end of this method, whatever state Utility.progressDialog returns it in.
        pDialog = Utility.progressDialog(Home.this);
        pDialog.dismiss();


        // userid, user_name, mobile and whatappnumber default to null when the key is absent. The
        // header texts and the request bodies then carry null.
        prefs = getSharedPreferences("MilnGMMEsNSharePrfs", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        user_name = prefs.getString("user_name", null);
        mobile = prefs.getString("mobile", null);
        whatappnumber = prefs.getString("whatappnumber", null);
        // Must be set before apigetsliderimages below and before onResume's dashboard call, since
        // both use it.
        appApi = ApiClient.getClient();
        txt_name.setText(user_name);
        txt_mobileNumber.setText(mobile);
        whatsaphone.setText(whatappnumber);
        callphone.setText(whatappnumber);


        // The adapter is replaced on every load, and the RecyclerView's own size does not depend
        // on its items.
        rvfundhistory.setHasFixedSize(true);
        rvfundhistory.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        try {
            // versionName of this app. If the lookup throws, currentVersion stays null.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The chat row and the phone row both use whatappnumber, the number the dashboard response
        // keeps up to date.
        lvwhatapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whatappcall();
            }
        });
        lvmobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhoneNumber();
            }
        });
        // pinenter is removed every time this screen is created. It is the same key that logout
        // and a blocked account remove.
        SharedPreferences sharedpreferences = getSharedPreferences("MilnGMMEsNSharePrfs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.remove("pinenter");
        editor.apply();
        final int sdkVersion = Build.VERSION.SDK_INT;
        drawerLayout.setBackground(ContextCompat.getDrawable(this, R.color.white));
        imagelist = new ArrayList<String>();
        player_id = prefs.getString("player_id", null);
        // When preferences hold no player_id, a fixed value is saved and used, so later loads read
        // a stored value.
        if (prefs.getString("player_id", null) == null) {
            player_id = "playerid123123";
            SharedPreferences prefs = getSharedPreferences("MilnGMMEsNSharePrfs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor1 = prefs.edit();
            editor1.putString("player_id", player_id);
            editor1.apply();
        }
        // Pull-to-refresh sends the same dashboard request as onResume and the home tab.
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeToRefresh.setRefreshing(true);
                JsonObject location = new JsonObject();
                location.addProperty("app_key", AppConstent.APPKeyCode);
                location.addProperty("user_id", userid);
                location.addProperty("player_id", player_id);
                apigetdashboarddata(location);
                // The request is asynchronous, so this runs before the response. While it loads,
                // only the swipe spinner shows progress.
                pDialog.dismiss();
            }
        });

        // The slider request starts here once. imagelist is cleared first and filled when the
        // response arrives.
        apigetsliderimages(Home.this);

        JsonObject location = new JsonObject();
        location.addProperty("app_key", AppConstent.APPKeyCode);
        location.addProperty("user_id", userid);
        location.addProperty("player_id", player_id);

        // Shown until the dashboard response or failure started by onResume dismisses it.
        pDialog.show();
        // Attached last, after the drawer's header views have been wired.
        navView1.setNavigationItemSelectedListener(Home.this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 101 is the request code callPhoneNumber uses for CALL_PHONE. Granting it repeats the
        // call that was interrupted.
        switch (requestCode) {
            case 101: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhoneNumber();
                }
            }
        }
    }

    @Override
    public void onResume() {
        JsonObject location = new JsonObject();
        location.addProperty("app_key", AppConstent.APPKeyCode);
        location.addProperty("user_id", userid);
        location.addProperty("player_id", player_id);
        apigetdashboarddata(location);
        // Shows the static wallet_amt from the latest earlier response, or null before any
        // response, until this load's response sets it again.
        tvwallet.setText(wallet_amt);
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Stops the ticker while the screen is hidden. handler is always set by then, because
        // onCreate creates it.
        handler.removeCallbacks(ticker);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts after 10 ms rather than the initial 1000 ms, continuing from the offset the
        // runnable reached before onStop.
        handler.postDelayed(ticker, 10);
    }

    /**
     * getPackageInfo throws NameNotFoundException when the chat app's package is not installed. In
     * that case a toast is shown instead of opening the link.
     */
    public void whatappcall() {
        // whatappnumber is added to the URL as it is. If it is null, the text "null" ends up in
        // the query.
        String url = "https://api.whatsapp.com/send?phone=" + whatappnumber;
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

    /**
     * ACTION_CALL needs CALL_PHONE. Without it, the method asks for the permission and returns,
     * and onRequestPermissionsResult calls this method again once it is granted.
     */
    public void callPhoneNumber() {
        try {
            if (ActivityCompat.checkSelfPermission(Home.this, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat
                        .requestPermissions(Home.this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                101);
                return;
            }
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            // Dials whatappnumber, the same number the chat row uses. Any exception from
            // startActivity is only printed.
            callIntent.setData(Uri.parse("tel:" + whatappnumber));
            startActivity(callIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a new adapter over imagelist each time. It is called after the images are added, so
     * the pager shows the full list.
     */
    private void setupViews() {
        ViewPager2 viewPager2 = findViewById(R.id.banner_slider);

        // Initialize and set the adapter
        ImageSliderAdapter adapter = new ImageSliderAdapter(imagelist);
        viewPager2.setAdapter(adapter);

        // Page horizontally
        viewPager2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
    }

    private void apigetsliderimages(Home home) {
        JsonObject sliderimaes = new JsonObject();
        sliderimaes.addProperty("app_key", AppConstent.APPKeyCode);
        // Clearing before the request keeps images from an earlier load out of the new list.
        imagelist.clear();
        Call<JsonObject> callSliderImages = appApi.apigetsliderimages(sliderimaes);
        callSliderImages.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                        String status = object.getString("status");
                        // sliderdata is read before status is checked. A body without it goes to
                        // the catch even when status is not "true".
                        JSONArray jsonArray = object.getJSONArray("sliderdata");
                        if (status.equals("true")) {
                            // An empty array leaves the pager without an adapter, so no banner is
                            // drawn.
                            if (jsonArray.length() != 0) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jobj = jsonArray.getJSONObject(j);
                                    imagelist.add(jobj.getString("slider_image"));
                                }
                                setupViews();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(drawerLayout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(drawerLayout, R.string.error404, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar
                        .make(drawerLayout, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });

    }

    /**
     * Each load fills a new game list, so the rows on screen keep the list they were built from.
     * The rows are rebuilt only when the response has status "true" and every field parses.
     */
    private void apigetdashboarddata(JsonObject location) {
        homeModel = new ArrayList<>();
        // The request body was built before this call, so clearing the field here does not change
        // the player_id being sent.
        if (prefs.getString("player_id", null) == null) {
            player_id = "";
        }
        Call<JsonObject> getdash = appApi.apigetdashboarddata(location);
        getdash.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only a 2xx response reaches the body parsing. Gson re-serializes the JsonObject
                // so org.json can read it.
                if (response.isSuccessful()) {
                    JSONObject jsob;
                    try {
                        jsob = new JSONObject(new Gson().toJson(response.body()));
                        String success = jsob.getString("status");
                        // Every key below must be present. A missing one throws JSONException, and
                        // the catch only stops the spinner and the dialog.
                        if (success.equals("true")) {
                            roulette_show_status = jsob.getString("roulette_show_status");
                            account_block_status = jsob.getString("account_block_status");
                            user_current_version = jsob.getString("user_current_version");
                            user_minimum_version = jsob.getString("user_minimum_version");
                            pop_status = jsob.getString("pop_status");
                            messagebtn = jsob.getString("message");
                            link = jsob.getString("link");
                            app_date = jsob.getString("app_date");
                            wallet_amt = jsob.getString("wallet_amt");
                            transfer_point_status = jsob.getString("transfer_point_status");
                            mobile_no = jsob.getString("mobile_no");
                            rvstatus = jsob.getString("betting_status");
                            link_btn_text = jsob.getString("link_btn_text");
                            action_type = jsob.getString("action_type");
                            action_btn_text = jsob.getString("action_btn_text");
                            withdraw_status = jsob.getString("withdraw_status");
                            // whatappnumber and mobile_no both come from "mobile_no". The contact
                            // texts and the saved whatappnumber use it.
                            whatappnumber = jsob.getString("mobile_no");
                            share_msg = jsob.getString("share_msg");
                            app_link = jsob.getString("app_link");
                            // countdown is read back from preferences. A stored "0" is changed to
                            // "1" after the first successful load.
                            countdown = prefs.getString("countdown", null);
                            whatsaphone.setText(whatappnumber);
                            callphone.setText(whatappnumber);

                            if (countdown.equals("0")) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("countdown", "1");
                                editor.apply();
                            }
                            tvwallet.setText(wallet_amt);
                            swipeToRefresh.setRefreshing(false);

                            // betting_status "0" hides the wallet, payment, statement, transfer
                            // and win rows. Any other value shows them, plus rates and play.
                            // rlline and rlline1 stay gone in both cases.
                            if (rvstatus.equals("0")) {
                                lvtransferpoints.setVisibility(View.GONE);
                                lvwinning.setVisibility(View.GONE);
                                lvwallet.setVisibility(View.GONE);

                                tvtextbank.setVisibility(View.GONE);
                                tvtextwallet.setVisibility(View.GONE);

                                lvstarline.setVisibility(View.GONE);

                                addwalletlay.setVisibility(View.GONE);
                                rlwallet.setVisibility(View.GONE);


                                lvbankdetails.setVisibility(View.GONE);
                                lvpaytm.setVisibility(View.GONE);
                                lvgooglepay.setVisibility(View.GONE);
                                lvphonepe.setVisibility(View.GONE);
                                lvaddmoney.setVisibility(View.GONE);
                                lvwalletsattement.setVisibility(View.GONE);
                                lvwithdrawfunds.setVisibility(View.GONE);
                                rlline.setVisibility(View.GONE);
                                rlline1.setVisibility(View.GONE);
                            } else {
                                lvwallet.setVisibility(View.VISIBLE);

                                tvtextbank.setVisibility(View.VISIBLE);
                                tvtextwallet.setVisibility(View.VISIBLE);

                                lvstarline.setVisibility(View.VISIBLE);

                                addwalletlay.setVisibility(View.VISIBLE);
                                rlwallet.setVisibility(View.VISIBLE);


                                tvrates.setVisibility(View.VISIBLE);
                                imgRates.setVisibility(View.VISIBLE);
                                tvplay.setVisibility(View.VISIBLE);
                                lvbankdetails.setVisibility(View.VISIBLE);
                                lvpaytm.setVisibility(View.VISIBLE);
                                lvgooglepay.setVisibility(View.VISIBLE);
                                lvphonepe.setVisibility(View.VISIBLE);
                                lvaddmoney.setVisibility(View.VISIBLE);
                                lvwalletsattement.setVisibility(View.VISIBLE);
                                lvwithdrawfunds.setVisibility(View.VISIBLE);
                                lvtransferpoints.setVisibility(View.VISIBLE);
                                lvwinning.setVisibility(View.VISIBLE);
                                imgPlay.setVisibility(View.VISIBLE);
                                rlline.setVisibility(View.GONE);
                                rlline1.setVisibility(View.GONE);
                            }
                            // withdraw_status and whatappnumber are saved so that other screens,
                            // and the next start of this one, can read them without a new request.
                            SharedPreferences sharedprefs = getSharedPreferences("MilnGMMEsNSharePrfs",
                                                                                 android.content.Context.MODE_PRIVATE);

                            SharedPreferences.Editor editor = sharedprefs.edit();
                            editor.putString("withdraw_status", withdraw_status);
                            editor.putString("whatappnumber", whatappnumber);
                            editor.apply();

                            // Each entry needs all ten keys, passed to HomeModel in this order.
                            // The first missing key stops the loop, and the adapter below is not
                            // replaced.
                            JSONArray mainjsonArray = jsob.getJSONArray("result");
                            for (int i = 0; i < mainjsonArray.length(); i++) {
                                JSONObject jobject = mainjsonArray.getJSONObject(i);
                                HomeModel shopMode = new HomeModel(jobject.getString("game_id")
                                        , jobject.getString("game_name"),
                                        jobject.getString("game_name_hindi"),
                                        jobject.getString("open_time"),
                                        jobject.getString("close_time"),
                                        jobject.getString("msg"),
                                        jobject.getString("msg_status"),
                                        jobject.getString("open_result"),
                                        jobject.getString("close_result"),
                                        jobject.getString("web_chart_url"));

                                homeModel.add(shopMode);
                            }

                            // The adapter gets betting_status and the progress dialog along with
                            // the games.
                            homeAdapter = new HomeMainAdapter(Home.this, homeModel, rvstatus, pDialog);
                            rvfundhistory.setAdapter(homeAdapter);

                            // account_block_status "0" ends the session: the ids are cleared and
                            // login opens and this screen is finished. Unlike logout, player_id
                            // is kept.
                            if (account_block_status.equals("0")) {
                                SharedPreferences.Editor editor11 = prefs.edit();
                                editor11.remove("userid");
                                editor11.remove("profile_pic");
                                editor11.remove("pinenter");
                                editor11.apply();
                                Intent intent = new Intent(Home.this, LoginAppActivity.class);
                                Home.this.startActivity(intent);
                                finish();
                            }
                            // Reached after a successful parse, whether or not the blocked-account
                            // branch ran.
                            pDialog.dismiss();
                        } else {
                            // If status is not "true", only the dialog and the swipe spinner are
                            // closed.
                            swipeToRefresh.setRefreshing(false);
                            pDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        swipeToRefresh.setRefreshing(false);
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    // For an unsuccessful HTTP code the spinner stops first. A 500 then gets its
                    // own message and any other code the not-found message.
                    swipeToRefresh.setRefreshing(false);
                    if (response.code() == 500) {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar
                                .make(drawerLayout, R.string.internalserver, Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    } else {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar
                                .make(drawerLayout, R.string.error404, Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();

                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                swipeToRefresh.setRefreshing(false);
                Snackbar snackbar = Snackbar
                        .make(drawerLayout, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        return false;
    }

    @Override
    public void onBackPressed() {
        // On the second press within the window, every activity in the task is finished, not just
        // this one.
        if (exit) {
            finishAffinity(); // finish all activities of the task
        } else {
            Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
            exit = true;
            // The second press must come within 3 seconds to exit, otherwise the toast shows
            // again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exit = false;
                }
            }, 3 * 1000);
        }
    }
}
