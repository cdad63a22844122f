package com.rendaza.milangames;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rendaza.milangames.Utility.AppConstent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.GameApiServer;
import standin.PaymentGatewayServer;

/**
 * Starts the stand-ins for each test on free ports of this machine (the settings in AppConstent
 * point there), with the stand-in's clock at noon today, and drives screens the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected GameApiServer server;
    protected PaymentGatewayServer gateway;
    private HttpServer failing;

    @Before
    public void startStandIns() throws Exception {
        server = new GameApiServer(AppConstent.APPKeyCode);
        // The clock is set before start so the first request already sees noon.
        setTime(12, 0);
        // Port 0 takes a free port, and port() reads the bound one, so the base URLs are built
        // only after start.
        server.start(0);
        gateway = new PaymentGatewayServer();
        gateway.start(0);
        // These are static settings, so each test overwrites what the previous test set.
        AppConstent.baseUrl = "http://localhost:" + server.port() + "/";
        AppConstent.paymentGatewayUrl = "http://localhost:" + gateway.port() + "/api/";
    }

    @After
    public void stopStandIns() {
        server.stop();
        gateway.stop();
        // This server exists only in tests that called serveHttpStatus.
        if (failing != null) {
            failing.stop(0);
        }
        // A null screen clears only the manager singleton and removes no views.
        forgetSnackbars(null);
    }

    /**
     * Snackbar's manager is a library singleton that outlives a test's looper, and it holds a
     * queued snackbar only weakly: before each step, drop it and the snackbars the screen shows, so
     * the step's own snackbar shows at once.
     */
    protected static void forgetSnackbars(Activity screen) {
        try {
            Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
            manager.setAccessible(true);
            // The field is static, hence the null target; clearing it lets the library build a
            // fresh manager on next use.
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        View text;
        // Loops because removing one snackbar may uncover another, and stops when none is found.
        while (screen != null && (text = screen.findViewById(com.google.android.material.R.id.snackbar_text)) != null) {
            // snackbar_text sits two levels below the snackbar's own view, which is the view
            // detached from its parent.
            View bar = (View) text.getParent().getParent();
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
    }

    /**
     * Points the app at a server on this machine that answers every call with this HTTP code.
     * (A failed call, with no answer at all, is had by server.stop().)
     */
    protected void serveHttpStatus(int code) throws IOException {
        // Binds to loopback on a free port with the default backlog.
        failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            // A length of -1 sends no body, so only the status reaches the app.
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        failing.start();
        // Only the game server URL is replaced; the payment gateway URL stays.
        AppConstent.baseUrl = "http://localhost:" + failing.getAddress().getPort() + "/";
    }

    /** Sets the stand-in's clock to today at hour:minute. */
    protected void setTime(int hour, int minute) {
        ZoneId zone = ZoneId.systemDefault();
        // The clock is fixed and does not advance during the test. setTime(15, 30), for example,
        // fixes today at 15:30 in the system zone.
        server.setClock(Clock.fixed(LocalDate.now(zone).atTime(LocalTime.of(hour, minute)).atZone(zone).toInstant(), zone));
    }

    /** A registered user with points, stored as logged in the way LoginAppActivity stores one. */
    protected String loggedIn(String mobile, String points) {
        String userId = server.addUser("Ravi", mobile, "secret1", "1234");
        // Null points leave the wallet uncredited.
        if (points != null) {
            server.creditWallet(mobile, points, "Opening points");
        }
        // apply() updates the in-memory preferences at once, so a screen opened next reads these
        // values.
        prefs().edit().putString("userid", userId).putString("mobile", mobile).putString("user_name", "Ravi")
                .putString("email", "ravi@example.com").putString("security_pin", "1234")
                .putString("whatappnumber", server.supportNumber()).putString("countdown", "0").apply();
        return userId;
    }

    protected android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MilnGMMEsNSharePrfs", Context.MODE_PRIVATE);
    }

    protected static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Extras come in key, value pairs, and an odd trailing key is ignored.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() runs create, start and resume and makes the screen visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Launches the app at its splash screen and returns the screen that follows it. */
    protected static Activity launch(Class<? extends Activity> expected) {
        SplashActivity splash = open(SplashActivity.class);
        // 3000 ms of main-looper time lets the splash's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        return openNext(splash, expected);
    }

    /** Opens the screen that activity started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T openNext(Activity activity, Class<T> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Checks the class started and not merely that something started.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Runs the main looper, letting a frame's time pass each round, until cond holds. */
    protected static void waitFor(BooleanSupplier cond) {
        // The limit is 10 s of real time. The looper also advances 20 ms per round, so delays
        // posted on it elapse too.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                // The real sleep gives background threads, such as network calls, time to answer.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the screen shows a snackbar with the expected text. */
    protected static void snackbar(Activity activity, String expected) {
        List<String> shown = new ArrayList<>();
        try {
            waitFor(() -> {
                // Cleared each round so a failure lists only what the last look found.
                shown.clear();
                collectSnackbars(activity.getWindow().getDecorView(), shown);
                return shown.contains(expected);
            });
        } catch (AssertionError e) {
            fail("expected snackbar \"" + expected + "\", shown: " + shown);
        }
    }

    private static void collectSnackbars(View view, List<String> shown) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            shown.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSnackbars(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Focuses the field, as a tap does, and types value into it. */
    protected static void type(Activity activity, int id, String value) {
        TextView field = activity.findViewById(id);
        field.requestFocus();
        // Sets the shadow's current focus as well, so code reading getCurrentFocus sees this
        // field.
        shadowOf(activity).setCurrentFocus(field);
        field.setText(value);
    }

    protected static void click(Activity activity, int id) {
        // Cleared first so a snackbar left by the previous step cannot be mistaken for this
        // step's.
        forgetSnackbars(activity);
        View view = activity.findViewById(id);
        view.performClick();
        // Runs only work already posted to the main thread; network replies need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric runs no view animation, so this calls the listener the settled pull-down spinner calls. */
    protected static void swipeDown(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        // This is a private library field, and a rename makes this throw NoSuchFieldException.
        // With no listener set, the call throws NullPointerException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
