/*
 * Robolectric tests for the logged-in home screen and the info screens reached from it: market
 * rows, wallet, banners, ticker, drawer links, back-to-exit, logout, and how each screen shows
 * server refusals and failures. Most tests log in the same mobile number through the base class's
 * loggedIn helper, launch an activity, and wait for the market list to fill before acting. A fake
 * server from the base class supplies the data, and tests change its state before launching or
 * reloading. serveFailing swaps in a loopback server that fails on purpose, and stopFailing shuts
 * it down after each test.
 */
package com.rendaza.milangames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.navigation.NavigationView;
import com.rendaza.milangames.Utility.AppConstent;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/**
 * The 1000dp-tall screen gives the market list room to lay out all three rows, which rows() waits
 * for before any row is read by child index.
 */
@Config(qualifiers = "h1000dp")
public class HomeTest extends AppTestBase {
    /**
     * The account every test logs in with; the fake server's wallet, betting-status and block
     * calls are keyed on this number.
     */
    private static final String MOBILE = "9876500001";
    /**
     * Null unless a test calls serveFailing, so the cleanup below must check it.
     */
    private HttpServer failing;
    /**
     * Volatile because the failing server's handler thread reads it while the test thread changes
     * it between reloads.
     */
    private volatile int failCode;

    @After
    public void stopFailing() {
        // Stops the failing server with no delay so its port is released before the next test
        // starts.
        if (failing != null) {
            failing.stop(0);
        }
    }

    /**
     * At 16:00, SUNRISE MORNING (10:00 AM to 11:30 AM) has closed, while CITY DAY and STAR NIGHT
     * are expected to show as running. A market with both results declared shows 123-67-890, one
     * with only the open result shows 145-0#, and one with no result shows ##.
     */
    @Test
    public void homeShowsMarketsResultsWalletBannersAndTicker() {
        loggedIn(MOBILE, "750");
        setTime(16, 0);
        server.declareResult("1", "123", "890");
        server.declareResult("2", "145", null);
        Home home = (Home) launch(Home.class);
        RecyclerView rows = rows(home);

        assertEquals("750", text(home, R.id.tvwallet));
        assertEquals(server.supportNumber(), text(home, R.id.whatsaphone));
        assertEquals(server.supportNumber(), text(home, R.id.callphone));
        assertRow(rows, 0, "SUNRISE MORNING", "10:00 AM", "11:30 AM", "123-67-890", "MARKET CLOSE");
        assertRow(rows, 1, "CITY DAY", "03:00 PM", "05:00 PM", "145-0#", "MARKET RUNNING");
        assertRow(rows, 2, "STAR NIGHT", "09:00 PM", "11:00 PM", "##", "MARKET RUNNING");

        ViewPager2 slider = home.findViewById(R.id.banner_slider);
        // The banners load asynchronously, so the test waits for two pages and then for the first
        // page's image to be set.
        waitFor(() -> slider.getAdapter() != null && slider.getAdapter().getItemCount() == 2);
        RecyclerView pages = (RecyclerView) slider.getChildAt(0);
        waitFor(() -> pages.getChildCount() > 0 && ((ImageView) pages.getChildAt(0)).getDrawable() != null);

        TextView ticker = home.findViewById(R.id.textViewHeadline);
        // A scroll offset past 10 pixels shows that the headline ticker is moving rather than just
        // laid out.
        waitFor(() -> ticker.getScrollX() > 10);
    }

    /**
     * The wallet starts at 750, so a credit of 250 shows as 1000 after a swipe and a further 100
     * shows as 1100 after tapping the home tab. Both gestures reload the data in place.
     */
    @Test
    public void swipeAndTheHomeTabReloadTheDashboard() throws ReflectiveOperationException {
        loggedIn(MOBILE, "750");
        Home home = (Home) launch(Home.class);
        RecyclerView rows = rows(home);
        assertEquals("##", rowText(rows, 0, R.id.tvstar));

        server.creditWallet(MOBILE, "250", null);
        server.declareResult("1", "123", "890");
        swipeDown(home.findViewById(R.id.swipeToRefresh));
        waitFor(() -> text(home, R.id.tvwallet).equals("1000"));
        waitFor(() -> rows.getChildCount() > 0 && rowText(rows, 0, R.id.tvstar).equals("123-67-890"));

        server.creditWallet(MOBILE, "100", null);
        click(home, R.id.nav_home);
        waitFor(() -> text(home, R.id.tvwallet).equals("1100"));
        // Tapping the home tab while already on Home must reload the data without starting any
        // activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Each entry is checked by opens, which names the clicked view's resource entry in any failure
     * message; the extras are checked as key/value pairs.
     */
    @Test
    public void drawerAndBottomBarOpenTheirScreens() {
        Home home = home();

        opens(home, R.id.lvprofile, Profile.class);
        opens(home, R.id.lvwallet, BithistoryStar.class, "screen", "1");
        opens(home, R.id.lvwinning, Winhistorystar.class, "screen", "1");
        opens(home, R.id.lvaddmoney, PointAddActivity.class);
        opens(home, R.id.lvwithdrawfunds, Withdrawpoint.class);
        opens(home, R.id.lvwalletsattement, Statement.class);
        opens(home, R.id.lvbankdetails, PBankDetail.class);
        opens(home, R.id.lvpaytm, UpiPayment.class, "upi_type", "1");
        opens(home, R.id.lvgooglepay, UpiPayment.class, "upi_type", "2");
        opens(home, R.id.lvphonepe, UpiPayment.class, "upi_type", "3");
        opens(home, R.id.tvnotification, Notification.class);
        opens(home, R.id.lvcontactus, ContactusActivity.class);
        opens(home, R.id.tvchangepssword, ChangePossword.class, "mobile", MOBILE);
        opens(home, R.id.addwalletlay, PointAddActivity.class);
        opens(home, R.id.lvstarline, Withdrawpoint.class);
        opens(home, R.id.nav_bids, BithistoryStar.class, "screen", "1");
        opens(home, R.id.nav_passbook, DepositHistory.class);
        opens(home, R.id.nav_funds, FundsActivity.class);
    }

    /**
     * Row 0's market is closed at the test's clock: tapping the row or its play button starts
     * nothing and disables the button. Rows 1 and 2 open Dashboard with their market id.
     */
    @Test
    public void aRunningMarketOpensDashboardAndAClosedOneRefuses() {
        Home home = home();
        RecyclerView rows = home.findViewById(R.id.rvfundhistory);

        rows.getChildAt(0).performClick();
        rows.getChildAt(0).findViewById(R.id.btnplimg).performClick();
        assertFalse(rows.getChildAt(0).findViewById(R.id.btnplimg).isEnabled());
        assertNull(shadowOf(home).getNextStartedActivity());

        rows.getChildAt(1).performClick();
        Intent dashboard = shadowOf(home).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("2", dashboard.getStringExtra("id"));
        assertEquals("CITY DAY", dashboard.getStringExtra("title"));
        rows.getChildAt(2).findViewById(R.id.btnplimg).performClick();
        assertEquals("3", shadowOf(home).getNextStartedActivity().getStringExtra("id"));
    }

    /**
     * With betting status "0", every wallet and payment entry is gone. On a running row the status
     * text and play button become invisible, and neither the row nor its chart button starts
     * anything.
     */
    @Test
    public void bettingStatusZeroHidesTheMoneyEntries() {
        loggedIn(MOBILE, "750");
        server.setBettingStatus(MOBILE, "0");
        Home home = (Home) launch(Home.class);
        RecyclerView rows = rows(home);

        for (int id : new int[]{R.id.rlwallet, R.id.addwalletlay, R.id.lvstarline, R.id.lvwallet, R.id.lvwinning,
                R.id.lvaddmoney, R.id.lvwithdrawfunds, R.id.lvwalletsattement, R.id.lvbankdetails, R.id.lvpaytm,
                R.id.lvgooglepay, R.id.lvphonepe, R.id.tvtextbank, R.id.tvtextwallet}) {
            assertEquals(home.getResources().getResourceEntryName(id), View.GONE, drawerView(home, id).getVisibility());
        }
        View running = rows.getChildAt(1);
        assertEquals(View.INVISIBLE, running.findViewById(R.id.txtmktstts).getVisibility());
        assertEquals(View.INVISIBLE, running.findViewById(R.id.btnplimg).getVisibility());
        running.performClick();
        running.findViewById(R.id.imgchart).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aBlockedAccountGoesBackToLogin() {
        loggedIn(MOBILE, "750");
        server.blockUser(MOBILE);
        Home home = (Home) launch(Home.class);
        // The block is found only after the dashboard call returns, so the test waits for the
        // redirect to be queued.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        openNext(home, LoginAppActivity.class);
        // The stored user id must be cleared so a relaunch does not skip login.
        assertNull(prefs().getString("userid", null));
    }

    @Test
    public void logoutShareAndRate() {
        Home home = home();

        drawerView(home, R.id.tvshare).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Play Games: markets, results and quick withdrawals. Download the app: "
                + "market://details?id=com.rendaza.milangames", share.getStringExtra(Intent.EXTRA_TEXT));

        drawerView(home, R.id.tvratespp).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.rendaza.milangames", rate.getDataString());

        drawerView(home, R.id.tvlogout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to logout?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's positive button before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        openNext(home, LoginAppActivity.class);
        assertNull(prefs().getString("userid", null));
        assertTrue(home.isFinishing());
    }

    /**
     * With the server stopped, the dashboard never answers and supplies no app link before the
     * rate entry is tapped.
     */
    @Test
    public void rateBeforeTheDashboardAnswersShowsAMessage() {
        loggedIn(MOBILE, "750");
        server.stop();
        Home.app_link = "";
        Home home = (Home) launch(Home.class);
        // Makes Robolectric throw for an intent that no installed activity resolves, so the rate
        // intent fails and Home's error toast is reached.
        shadowOf(home.getApplication()).checkActivities(true);
        drawerView(home, R.id.tvratespp).performClick();
        assertEquals("No app found to open the link", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Drives the activity lifecycle directly so the headline can be paused and resumed on the same
     * view.
     */
    @Test
    public void theHeadlineStopsWhileHomeIsHiddenAndGoesOnAfter() {
        loggedIn(MOBILE, "750");
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        TextView ticker = home.get().findViewById(R.id.textViewHeadline);
        waitFor(() -> ticker.getScrollX() > 10);
        home.pause().stop();
        int stoppedAt = ticker.getScrollX();
        // A full second of main-looper time with no change in scroll offset shows the ticker's
        // scrolling stopped while the activity was stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(stoppedAt, ticker.getScrollX());
        home.restart().resume();
        waitFor(() -> ticker.getScrollX() > stoppedAt);
    }

    /**
     * After a reload fails with the server stopped, the rows from the first load must still
     * respond to taps.
     */
    @Test
    public void aFailedReloadKeepsTheMarketRowsWorking() {
        Home home = home();
        RecyclerView rows = rows(home);
        server.stop();
        click(home, R.id.nav_home);
        snackbar(home, "Server not reachable, check your connection");
        rows.getChildAt(1).performClick();
        assertEquals("2", shadowOf(home).getNextStartedActivity().getStringExtra("id"));
    }

    /**
     * The WhatsApp row first finds no app installed and only shows a toast. Once the package is
     * registered it opens the send link for the support number.
     */
    @Test
    public void whatsAppAndCallRowsUseTheSupportNumber() {
        Home home = home();

        click(home, R.id.lvwhatapp);
        assertEquals("Whatsapp app not installed in your phone", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        installWhatsApp();
        click(home, R.id.lvwhatapp);
        assertEquals("https://api.whatsapp.com/send?phone=" + server.supportNumber(),
                shadowOf(home).getNextStartedActivity().getDataString());

        click(home, R.id.lvmobile);
        // The call row asks for CALL_PHONE with request code 101 instead of calling straight away.
        assertEquals(101, shadowOf(home).getLastRequestedPermission().requestCode);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(home).getNextStartedActivity().getAction());
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric does not deliver the permission result by itself, so the test grants the
        // permission and then calls the callback with the same code.
        home.onRequestPermissionsResult(101, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + server.supportNumber(), call.getDataString());
    }

    /**
     * The exit window is under three seconds. A second press 3000 ms after the first shows a new
     * toast, making two, and does not finish. A third press 2900 ms later finishes the activity.
     */
    @Test
    public void backTwiceWithinThreeSecondsLeaves() {
        Home home = home();

        pressBack(home);
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        pressBack(home);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        pressBack(home);
        assertTrue(home.isFinishing());
    }

    /**
     * A 500 answer, a 404 answer and a stopped server each produce their own message. After each
     * failed reload the refresh spinner must have stopped.
     */
    @Test
    public void dashboardErrorsShowTheirMessages() throws IOException {
        loggedIn(MOBILE, "750");
        serveFailing(500);
        Home home = (Home) launch(Home.class);
        snackbar(home, "Internal server error");

        // Changes the failing server's answer for the next reload without restarting it.
        failCode = 404;
        click(home, R.id.nav_home);
        snackbar(home, "Something went wrong, try again");
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeToRefresh);
        assertFalse(swipe.isRefreshing());

        failing.stop(0);
        click(home, R.id.nav_home);
        snackbar(home, "Server not reachable, check your connection");
        assertFalse(swipe.isRefreshing());
    }

    /**
     * The notice list has two items; the first lists all three market timings and carries today's
     * date.
     */
    @Test
    public void noticesListTheOperatorsNoticesAndTheButtonOpensWhatsApp() {
        Notice notice = openFromHome(home(), R.id.charts, Notice.class);
        RecyclerView list = notice.findViewById(R.id.rvfundhistory);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Market timings", rowText(list, 0, R.id.tvtitle));
        assertEquals("SUNRISE MORNING 10:00 AM - 11:30 AM, CITY DAY 03:00 PM - 05:00 PM, STAR NIGHT 09:00 PM - 11:00 PM",
                rowText(list, 0, R.id.tvmsg));
        assertEquals(LocalDate.now().toString(), rowText(list, 0, R.id.tvdate));
        assertEquals("Withdrawals", rowText(list, 1, R.id.tvtitle));

        installWhatsApp();
        click(notice, R.id.fabwhatapp);
        assertEquals("https://api.whatsapp.com/send?phone=" + server.supportNumber(),
                shadowOf(notice).getNextStartedActivity().getDataString());
    }

    /**
     * The declared result is listed before the welcome message and is stamped today at 12:00:00.
     * The empty-list view stays hidden while items exist.
     */
    @Test
    public void notificationsListTheDeclaredResultFirst() {
        server.declareResult("1", "123", "890");
        Notification notification = openFromHome(home(), R.id.imgnotificat, Notification.class);
        RecyclerView list = notification.findViewById(R.id.rvfundhistory);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Result declared for SUNRISE MORNING: 123-67-890", rowText(list, 0, R.id.tvnumber));
        assertEquals(LocalDate.now() + " 12:00:00", rowText(list, 0, R.id.tvdate));
        assertEquals("Welcome. Add points from 100 to 50000 at a time.", rowText(list, 1, R.id.tvnumber));
        assertEquals(View.GONE, notification.findViewById(R.id.mlnistremtkatvdata).getVisibility());
    }

    /**
     * Rows are checked by child index in server order, and tapping the second row loads game 2's
     * chart URL.
     */
    @Test
    public void timeTableListsTheMarketsAndARowOpensItsChart() {
        TimeTableActivity table = openFromHome(home(), R.id.timetable, TimeTableActivity.class);
        RecyclerView list = rows(table);
        String[][] markets = {{"SUNRISE MORNING", "10:00 AM", "11:30 AM"}, {"CITY DAY", "03:00 PM", "05:00 PM"},
                {"STAR NIGHT", "09:00 PM", "11:00 PM"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(markets[i][0], rowText(list, i, R.id.txttitle));
            assertEquals(markets[i][1], rowText(list, i, R.id.opentime));
            assertEquals(markets[i][2], rowText(list, i, R.id.closetime));
        }
        list.getChildAt(1).performClick();
        assertEquals(chartUrl("2"), loadedUrl(openNext(table, WebViewActivity.class)));
    }

    /**
     * Swaps in a key the server refuses so the swipe's reload is rejected, then restores it in
     * finally. AppConstent is static and shared by later tests.
     */
    @Test
    public void aRefusedTimeTableRefreshStopsTheSpinner() throws ReflectiveOperationException {
        loggedIn(MOBILE, "750");
        TimeTableActivity table = open(TimeTableActivity.class);
        rows(table);
        SwipeRefreshLayout swipe = table.findViewById(R.id.swipeToRefresh);
        String key = AppConstent.APPKeyCode;
        AppConstent.APPKeyCode = "retired-key";
        try {
            swipeDown(swipe);
        } finally {
            AppConstent.APPKeyCode = key;
        }
        // The spinner must stop even though the refused reload brings no data.
        waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void aHomeRowsChartButtonLoadsItsChartEvenWhenClosed() {
        // Row 0's market is closed, yet its chart button still opens the chart for game 1.
        Home home = home();
        ((RecyclerView) home.findViewById(R.id.rvfundhistory)).getChildAt(0).findViewById(R.id.imgchart).performClick();
        assertEquals(chartUrl("1"), loadedUrl(openNext(home, WebViewActivity.class)));
    }

    /**
     * Seven bid types are listed; only the first, second and last are checked by text.
     */
    @Test
    public void gameRatesListThePayoutOfEachBidType() {
        Gamerates rates = openFromHome(home(), R.id.tvrates, Gamerates.class);
        ListAdapter list = ((ListView) rates.findViewById(R.id.lvrates)).getAdapter();
        assertEquals(7, list.getCount());
        assertEquals("Single Digit : 10 ka 90", list.getItem(0));
        assertEquals("Jodi Digit : 10 ka 900", list.getItem(1));
        assertEquals("Full Sangam : 10 ka 100000", list.getItem(6));
    }

    /**
     * The contact screen shows separate numbers for chat and calls. The call row dials the call
     * number, not the chat support number.
     */
    @Test
    public void contactUsShowsTheNumbersAndOpensWhatsAppAndTheDialler() {
        ContactusActivity contact = openFromHome(home(), R.id.nav_support, ContactusActivity.class);
        waitFor(() -> text(contact, R.id.whatsaphone).equals(server.supportNumber()));
        assertEquals("919812300002", text(contact, R.id.callphone));

        installWhatsApp();
        click(contact, R.id.lvwhatapp);
        assertEquals("https://api.whatsapp.com/send?phone=" + server.supportNumber(),
                shadowOf(contact).getNextStartedActivity().getDataString());
        shadowOf(contact.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(contact, R.id.lvmobile);
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:919812300002", call.getDataString());
    }

    /**
     * With a refused key, three of the screens report "Invalid app key". Then all four report the
     * 500, 404 and unreachable cases, each opened fresh.
     */
    @Test
    public void infoScreensShowRefusalsAndServerErrors() throws IOException {
        loggedIn(MOBILE, "750");
        String key = AppConstent.APPKeyCode;
        AppConstent.APPKeyCode = "retired-key";
        try {
            snackbar(open(Notice.class), "Invalid app key");
            snackbar(open(Notification.class), "Invalid app key");
            snackbar(open(ContactusActivity.class), "Invalid app key");
        } finally {
            AppConstent.APPKeyCode = key;
        }

        // TimeTableActivity is left out of the refused-key loop above and is only checked against
        // the failing server.
        List<Class<? extends Activity>> screens = Arrays.asList(Notice.class, Notification.class,
                TimeTableActivity.class, ContactusActivity.class);
        serveFailing(500);
        for (Class<? extends Activity> screen : screens) {
            snackbar(open(screen), "Internal server error");
        }
        failCode = 404;
        for (Class<? extends Activity> screen : screens) {
            snackbar(open(screen), "Something went wrong, try again");
        }
        failing.stop(0);
        for (Class<? extends Activity> screen : screens) {
            snackbar(open(screen), "Server not reachable, check your connection");
        }
    }

    /** Answers every call with failCode, except the slider call (an empty answer), so only the screen's own call fails. */
    private void serveFailing(int code) throws IOException {
        // Binding to port 0 on loopback takes any free local port, and the real port is read back
        // when baseUrl is built.
        failCode = code;
        failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("apigetsliderimages")) {
                byte[] body = "{\"status\":\"false\",\"sliderdata\":[]}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                // A length of -1 sends the status with no body.
                exchange.sendResponseHeaders(failCode, -1);
            }
            // Closing the exchange ends the response; without it the client would keep waiting.
            exchange.close();
        });
        failing.start();
        // Points the app's static base URL at this server, so every later request in the test
        // reaches it.
        AppConstent.baseUrl = "http://localhost:" + failing.getAddress().getPort() + "/";
    }

    /**
     * Logs in with a 750 balance, launches Home, and returns only once the three market rows are
     * laid out.
     */
    private Home home() {
        loggedIn(MOBILE, "750");
        Home home = (Home) launch(Home.class);
        rows(home);
        return home;
    }

    /**
     * Idles the main looper so the click's posted work runs before the started activity is read
     * and opened.
     */
    private static <T extends Activity> T openFromHome(Home home, int id, Class<T> screen) {
        drawerView(home, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return openNext(home, screen);
    }

    /**
     * The chart address the screens are expected to load: the fake server's port followed by
     * /chart/ and the game id.
     */
    private String chartUrl(String gameId) {
        return "http://localhost:" + server.port() + "/chart/" + gameId;
    }

    /**
     * Reads the URL that Robolectric's WebView shadow last recorded for the chart screen's web
     * view.
     */
    private static String loadedUrl(WebViewActivity chart) {
        return shadowOf((WebView) chart.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * Waits for exactly three rows, the number of markets the fake server lists.
     */
    private static RecyclerView rows(Activity home) {
        RecyclerView rows = home.findViewById(R.id.rvfundhistory);
        waitFor(() -> rows.getChildCount() == 3);
        return rows;
    }

    /**
     * Reads a text view inside the row at the given child index; the index matches list order only
     * while every row is on screen.
     */
    private static String rowText(RecyclerView rows, int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * The texts must follow the id order: title, open time, close time, result and status.
     */
    private static void assertRow(RecyclerView rows, int row, String... texts) {
        int[] ids = {R.id.txttitle, R.id.opentime, R.id.closetime, R.id.tvstar, R.id.txtmktstts};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], rowText(rows, row, ids[i]));
        }
    }

    /**
     * Drawer entries in the navigation header may not be found through the activity, so the lookup
     * falls back to the first header view.
     */
    private static View drawerView(Home home, int id) {
        View view = home.findViewById(id);
        return view != null ? view : ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
    }

    private static void opens(Home home, int id, Class<?> screen, String... extras) {
        drawerView(home, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        String name = home.getResources().getResourceEntryName(id);
        // A missing intent is compared as null, so the assertion fails with the view's name before
        // the extras loop would read the intent.
        assertEquals(name, screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        // Reads extras as key/value pairs; an odd trailing key is ignored.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            assertEquals(name, extras[i + 1], intent.getStringExtra(extras[i]));
        }
    }

    /**
     * Sends a full down/up pair so the back handling runs as for a real key press, then idles so
     * its toast or finish takes effect.
     */
    private static void pressBack(Home home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers the package in Robolectric's package manager so the app's installed check succeeds
     * and the send link opens.
     */
    private static void installWhatsApp() {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
    }
}
