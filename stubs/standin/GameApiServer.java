/*
 * A plain stand-in for the game's API server, for the tests and the local start of the app
 * (com.rendaza.milangames). It is NOT the real service: it keeps everything in memory, answers
 * each method the app calls (POST <baseUrl><method>, a JSON body) from the request and what it
 * holds, and lets a test act as the operator (declare results, approve or reject withdrawals)
 * through plain Java calls. Every answer is HTTP 200 with a JSON object of string values.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.*;

public class GameApiServer {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /** date_from/date_to come as "yyyy-MM-dd" or unpadded "yyyy-M-d"; this reads both. */
    private static final DateTimeFormatter ASKED_DAY =
            DateTimeFormatter.ofPattern("uuuu-M-d").withResolverStyle(ResolverStyle.STRICT);

    /** Bid types as the app numbers them: name and payout per point. */
    private static final Map<String, String> TYPE_NAMES = new HashMap<>();
    private static final Map<String, Integer> RATES = new HashMap<>();
    static {
        String[][] types = {{"1", "Single Digit", "9"}, {"9", "Single Digit", "9"}, {"2", "Jodi Digit", "90"},
                {"3", "Single Pana", "140"}, {"4", "Double Pana", "280"}, {"5", "Triple Pana", "700"},
                {"6", "Half Sangam", "1000"}, {"7", "Full Sangam", "10000"}};
        for (String[] t : types) {
            TYPE_NAMES.put(t[0], t[1]);
            RATES.put(t[0], Integer.parseInt(t[2]));
        }
    }

    // ---- seed: the operator's configuration ----
    private final String appKey;
    private final List<Market> markets = new ArrayList<>();
    private final List<String[]> notices = new ArrayList<>(); // title, message, notice date, insert date
    private final int sliderCount = 2;
    private final String whatsappNo = "919812300001";
    private final String mobile1 = "919812300002";
    private final String[] adminBank = {"Games Admin", "50100234567890", "HDFC0001234", "gamesadmin@upi"};
    private final int depositMin = 100;
    private final int depositMax = 50000;
    private final int withdrawMin = 500;
    private final String withdrawOpen = "12:00 AM";
    private final String withdrawClose = "11:59 PM";
    private final String appLink = "market://details?id=com.rendaza.milangames";
    private final String shareMsg = "Play Games: markets, results and quick withdrawals. Download the app: ";

    // ---- state ----
    private Clock clock;
    private HttpServer server;
    private int port;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Entry> ledger = new ArrayList<>();
    private final List<FundRequest> fundRequests = new ArrayList<>();
    private final List<Bid> bids = new ArrayList<>();
    private final List<Withdrawal> withdrawals = new ArrayList<>();
    private final List<String[]> notifications = new ArrayList<>(); // message, insert date
    private final Map<String, String[]> results = new LinkedHashMap<>(); // "<game_id> <yyyy-MM-dd>" -> open, close pana
    private final Map<String, String> otps = new HashMap<>();
    private final Set<String> verifiedMobiles = new HashSet<>(); // verifyOtp passed, reset not yet done
    private final Set<String> usedTxnIds = new HashSet<>();

    /** A market: its id, names, and open/close times as "hh:mm a". */
    private static class Market {
        final String id, name, nameHindi, open, close;

        Market(String id, String name, String nameHindi, String open, String close) {
            this.id = id;
            this.name = name;
            this.nameHindi = nameHindi;
            this.open = open;
            this.close = close;
        }
    }

    private static class User {
        String id, name, email, mobile, password, pin;
        Payout payout = new Payout();
        BigDecimal wallet = BigDecimal.ZERO;
        String bettingStatus = "1", blockStatus = "1";
    }

    /** Where a user is paid: a bank account and three UPI app numbers, "" when not saved. */
    private static class Payout {
        String bankName = "", branchAddress = "", acHolderName = "", acNumber = "", ifscCode = "";
        String paytm = "", googlePay = "", phonePe = "";

        /** The saved account or number for a withdraw method ("1" bank, "2" PayTM, "3" Google Pay, "4" PhonePe). */
        String of(String method) {
            switch (method) {
                case "1": return acNumber;
                case "2": return paytm;
                case "3": return googlePay;
                case "4": return phonePe;
                default: return "";
            }
        }

        /** A copy holding only what one withdraw method pays to. */
        Payout only(String method) {
            Payout p = new Payout();
            if (method.equals("1")) {
                p.bankName = bankName;
                p.branchAddress = branchAddress;
                p.acHolderName = acHolderName;
                p.acNumber = acNumber;
                p.ifscCode = ifscCode;
            }
            if (method.equals("2")) p.paytm = paytm;
            if (method.equals("3")) p.googlePay = googlePay;
            if (method.equals("4")) p.phonePe = phonePe;
            return p;
        }

        JsonObject putInto(JsonObject o) {
            return put(o, "bank_name", bankName, "branch_address", branchAddress, "ac_holder_name", acHolderName,
                    "ac_number", acNumber, "ifsc_code", ifscCode, "paytm_number", paytm,
                    "google_pay_number", googlePay, "phone_pay_number", phonePe);
        }
    }

    /** One ledger line; json() gives the 8 keys the passbook and the statement read. */
    private static class Entry {
        String id, userId, amount, type, note, transferNote, date, requestNumber;
        boolean win; // a winning bid's payout: also a win_data row

        JsonObject json() {
            return put(new JsonObject(), "transaction_id", id, "amount", amount, "transaction_type", type,
                    "transaction_note", note, "transfer_note", transferNote, "amount_status", type,
                    "insert_date", date, "tx_request_number", requestNumber);
        }
    }

    private static class FundRequest {
        String id, userId, amount, number, status, date;
    }

    private static class Bid {
        String txId, userId, gameId, type, session, digits, closeDigits, date, status = "pending";
        long points;
    }

    private static class Withdrawal {
        String number, userId, amount, method, status = "0", remark = "", receipt = "", date;
        Payout payout;
    }

    public GameApiServer(String appKey) {
        this(appKey, Clock.systemDefaultZone());
    }

    public GameApiServer(String appKey, Clock clock) {
        this.appKey = appKey;
        this.clock = clock;
        markets.add(new Market("1", "SUNRISE MORNING", "सनराइज़ मॉर्निंग", "10:00 AM", "11:30 AM"));
        markets.add(new Market("2", "CITY DAY", "सिटी डे", "03:00 PM", "05:00 PM"));
        markets.add(new Market("3", "STAR NIGHT", "स्टार नाइट", "09:00 PM", "11:00 PM"));
        StringBuilder timings = new StringBuilder();
        for (Market m : markets) {
            timings.append(timings.length() == 0 ? "" : ", ").append(m.name).append(' ').append(m.open).append(" - ").append(m.close);
        }
        String today = today().format(DAY);
        notices.add(new String[]{"Market timings", timings.toString(), today, now()});
        notices.add(new String[]{"Withdrawals", "Withdraw requests are taken from " + withdrawOpen + " to "
                + withdrawClose + ", minimum " + withdrawMin + " points.", today, now()});
        notifications.add(new String[]{"Welcome. Add points from " + depositMin + " to "
                + depositMax + " at a time.", now()});
    }

    public synchronized void setClock(Clock c) {
        this.clock = c;
    }

    // ---------------------------------------------------------------- HTTP

    /** Serves on localhost:port (0 picks a free port). */
    public void start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot listen on port " + port, e);
        }
        server.createContext("/", this::handle);
        server.start();
        this.port = server.getAddress().getPort();
    }

    /** The port it serves on. */
    public int port() {
        return port;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean get = "GET".equals(ex.getRequestMethod());
        if (get && path.startsWith("/uploads/")) {
            byte[] png = image(path);
            send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
            return;
        }
        if (get && path.startsWith("/chart/")) {
            String html = chartPage(path.substring("/chart/".length()));
            send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                    (html == null ? "No such market" : html).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String[] parts = path.split("/");
        String method = parts.length == 0 ? "" : parts[parts.length - 1];
        JsonObject req = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject out = put(new JsonObject(), "status", "false", "msg", "");
        try {
            synchronized (this) {
                answer(method, req, out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            fail(out, "Stand-in error: " + e);
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private JsonObject parse(String text) {
        try {
            JsonElement e = gson.fromJson(text, JsonElement.class);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            return new JsonObject();
        }
    }

    /** Fills out (which starts as status "false", msg "") with the answer to one method. */
    private void answer(String method, JsonObject req, JsonObject out) {
        switch (method) {
            case "login": login(req, out); break;
            case "signIn": signIn(req, out); break;
            case "checkMobile": sendOtp(req, out, true); break;
            case "resendOtp": sendOtp(req, out, false); break;
            case "verifyOtp": verifyOtp(req, out); break;
            case "changePassword": resetPassword(req, out); break;
            case "apichangepassword": changePassword(req, out); break;
            case "apigetcontactdetails": contactDetails(req, out); break;
            case "apigetdashboarddata": dashboard(req, out); break;
            case "apigetsliderimages": sliderImages(req, out); break;
            case "apicheckgamestatus": gameStatus(req, out); break;
            case "apigetnotice": notices(req, out); break;
            case "apigetnotification": notifications(req, out); break;
            case "apigetprofile": profile(req, out); break;
            case "apiadminbankdetails": adminBankDetails(req, out); break;
            case "apilastfundrequestdetail": lastFundRequest(req, out); break;
            case "apiaddmoneyviaupi": addMoney(req, out); break;
            case "apigetuserpaymentdetails": paymentDetails(req, out); break;
            case "apiadduserbankdetails": saveBankDetails(req, out); break;
            case "apiadduserupidetails": saveUpiDetails(req, out); break;
            case "apiuserpaymentmethodlist": paymentMethodList(req, out); break;
            case "apiuserwithdrawtransactionhistory": withdrawHistory(req, out); break;
            case "apiwallettransactionhistory": walletHistory(req, out); break;
            case "apigetstatement": statement(req, out); break;
            case "apiwininghistorydata": winHistory(req, out); break;
            case "apistarlinewininghistorydata":
            case "apiroulettewininghistorydata":
                if (user(req, out) != null) fail(out, "No data found"); // no starline or roulette markets here
                break;
            case "apisubmitbid": submitBid(req, out); break;
            case "apibidhistorydata": bidHistory(req, out); break;
            case "apiuserwithdrawfundrequest": withdrawRequest(req, out); break;
            default: fail(out, "Unknown method: " + method);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Adds key/value pairs as JSON strings; a null value becomes "" (the app treats null as missing). */
    private static JsonObject put(JsonObject o, String... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.addProperty(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
        }
        return o;
    }

    private static boolean fail(JsonObject out, String msg) {
        put(out, "status", "false", "msg", msg);
        return false;
    }

    private static void ok(JsonObject out, String msg) {
        put(out, "status", "true", "msg", msg);
    }

    /** A request value as text: a missing key or JSON null is "". */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private boolean keyOk(JsonObject req, JsonObject out) {
        return appKey.equals(str(req, "app_key")) || fail(out, "Invalid app key");
    }

    /** The user named by user_id, or null after writing the refusal into out. */
    private User user(JsonObject req, JsonObject out) {
        if (!keyOk(req, out)) return null;
        User u = users.get(str(req, "user_id"));
        if (u == null) fail(out, str(req, "user_id").isEmpty() ? "Please log in" : "Unknown user");
        return u;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile.trim())) return u;
        }
        return null;
    }

    private User requireMobile(String mobile) {
        User u = byMobile(mobile);
        if (u == null) throw new IllegalArgumentException("No user with mobile " + mobile);
        return u;
    }

    private Market market(String id) {
        for (Market m : markets) {
            if (m.id.equals(id)) return m;
        }
        return null;
    }

    private String now() {
        return LocalDateTime.now(clock).format(STAMP);
    }

    private LocalDate today() {
        return LocalDate.now(clock);
    }

    /** Minutes since midnight, so "11:59 PM" counts its whole last minute. */
    private int minuteNow() {
        LocalTime t = LocalTime.now(clock);
        return t.getHour() * 60 + t.getMinute();
    }

    private static int minuteOf(String hhmma) {
        LocalTime t = LocalTime.parse(hhmma, TIME);
        return t.getHour() * 60 + t.getMinute();
    }

    private static String money(BigDecimal v) {
        return v.stripTrailingZeros().toPlainString();
    }

    private static boolean whole(String s) {
        return s.matches("[0-9]{1,9}");
    }

    private static boolean phone(String s) {
        return s.matches("[0-9]{10,13}");
    }

    private String url(String path) {
        return "http://localhost:" + port + path;
    }

    private Entry addEntry(User u, BigDecimal amount, boolean credit, String note, String transferNote, String requestNumber) {
        Entry e = new Entry();
        e.id = String.valueOf(ledger.size() + 1);
        e.userId = u.id;
        e.amount = money(amount);
        e.type = credit ? "1" : "2";
        e.note = note;
        e.transferNote = transferNote;
        e.date = now();
        e.requestNumber = requestNumber == null ? "TX" + e.id : requestNumber;
        ledger.add(e);
        u.wallet = credit ? u.wallet.add(amount) : u.wallet.subtract(amount);
        return e;
    }

    /** The [from, to] of date_from/date_to, or null after writing the refusal into out. */
    private static LocalDate[] range(JsonObject req, JsonObject out) {
        try {
            LocalDate from = LocalDate.parse(str(req, "date_from").trim(), ASKED_DAY);
            LocalDate to = LocalDate.parse(str(req, "date_to").trim(), ASKED_DAY);
            if (!from.isAfter(to)) return new LocalDate[]{from, to};
            fail(out, "The from date is after the to date");
        } catch (DateTimeParseException e) {
            fail(out, "Dates must be given as yyyy-MM-dd");
        }
        return null;
    }

    private static boolean inRange(String stamp, LocalDate[] r) {
        LocalDate d = LocalDate.parse(stamp.substring(0, 10), DAY);
        return !d.isBefore(r[0]) && !d.isAfter(r[1]);
    }

    // ---------------------------------------------------------------- accounts

    private void login(JsonObject req, JsonObject out) {
        if (!keyOk(req, out)) return;
        User u = byMobile(str(req, "mobile"));
        if (u == null) { fail(out, "Mobile number is not registered"); return; }
        if (!u.password.equals(str(req, "password"))) { fail(out, "Wrong password"); return; }
        if (u.blockStatus.equals("0")) { fail(out, "Your account is blocked, please contact support"); return; }
        ok(out, "Welcome " + u.name);
        put(out, "mobile_no", whatsappNo, "mobile", u.mobile, "user_name", u.name, "email", u.email,
                "user_id", u.id, "notification_status", "1", "security_pin", u.pin);
    }

    private void signIn(JsonObject req, JsonObject out) {
        if (!keyOk(req, out)) return;
        String name = str(req, "name").trim();
        String mobile = str(req, "mobile").trim();
        String password = str(req, "password");
        String pin = str(req, "security_pin");
        if (name.isEmpty()) { fail(out, "Enter your name"); return; }
        if (!phone(mobile)) { fail(out, "Enter a valid mobile number"); return; }
        if (password.isEmpty()) { fail(out, "Enter a password"); return; }
        if (!pin.matches("[0-9]{4}")) { fail(out, "The M-Pin must be 4 digits"); return; }
        if (byMobile(mobile) != null) { fail(out, "Mobile number already registered"); return; }
        if (!str(req, "otp").equals(otps.get(mobile))) { fail(out, "OTP Not Matched"); return; }
        otps.remove(mobile);
        User u = newUser(name, str(req, "email").trim(), mobile, password, pin);
        ok(out, "Registered successfully");
        put(out, "user_id", u.id, "user_name", u.name, "mobile", u.mobile, "email", u.email, "security_pin", u.pin);
    }

    private User newUser(String name, String email, String mobile, String password, String pin) {
        User u = new User();
        u.id = String.valueOf(users.size() + 1);
        u.name = name;
        u.email = email;
        u.mobile = mobile;
        u.password = password;
        u.pin = pin;
        users.put(u.id, u);
        return u;
    }

    /** checkMobile (onlyIfFree: registration) and resendOtp: a new 4-digit OTP, sent to the mobile only. */
    private void sendOtp(JsonObject req, JsonObject out, boolean onlyIfFree) {
        if (!keyOk(req, out)) return;
        String mobile = str(req, "mobile").trim();
        if (!phone(mobile)) { fail(out, "Enter a valid mobile number"); return; }
        if (onlyIfFree && byMobile(mobile) != null) { fail(out, "Mobile number already registered"); return; }
        String otp = String.format("%04d", random.nextInt(10000));
        otps.put(mobile, otp);
        ok(out, "OTP sent to " + mobile);
    }

    /** verifyOtp: the forgot-password OTP; a match lets one reset of this mobile through. */
    private void verifyOtp(JsonObject req, JsonObject out) {
        if (!keyOk(req, out)) return;
        String mobile = str(req, "mobile").trim();
        if (!str(req, "otp").equals(otps.get(mobile))) { fail(out, "OTP Not Matched"); return; }
        otps.remove(mobile);
        verifiedMobiles.add(mobile);
        ok(out, "OTP verified");
    }

    /** changePassword: the forgot-password reset, by mobile. */
    private void resetPassword(JsonObject req, JsonObject out) {
        if (!keyOk(req, out)) return;
        User u = byMobile(str(req, "mobile"));
        if (u == null) { fail(out, "Mobile number is not registered"); return; }
        if (str(req, "new_pass").isEmpty()) { fail(out, "Enter a new password"); return; }
        if (!verifiedMobiles.remove(u.mobile)) { fail(out, "Verify the OTP first"); return; }
        u.password = str(req, "new_pass");
        ok(out, "Password changed, please log in");
    }

    /** apichangepassword: the logged-in change, old password first. */
    private void changePassword(JsonObject req, JsonObject out) {
        User u = user(req, out);
        if (u == null) return;
        if (!u.password.equals(str(req, "old_pass"))) { fail(out, "Old password is wrong"); return; }
        if (str(req, "new_pass").isEmpty()) { fail(out, "Enter a new password"); return; }
        u.password = str(req, "new_pass");
        ok(out, "Password changed successfully");
    }

    // ---------------------------------------------------------------- home, markets, notices

    private void contactDetails(JsonObject req, JsonObject out) {
        if (!keyOk(req, out)) return;
        String id = str(req, "user_id"); // Login and SignIn send "0": no user yet
        if (!id.equals("0") && !users.containsKey(id)) { fail(out, id.isEmpty() ? "Please log in" : "Unknown user"); return; }
        ok(out, "");
        put(out, "whatsapp_no", whatsappNo, "mobile_1", mobile1);
    }

    private void dashboard(JsonObject req, JsonObject out) {
        User u = user(req, out);
        if (u == null) return;
        ok(out, "");
        put(out, "roulette_show_status", "0", "account_block_status", u.blockStatus, "user_current_version", "1.0",
                "user_minimum_version", "1.0", "pop_status", "0", "message", "", "link", "",
                "app_date", today().format(DAY), "wallet_amt", money(u.wallet), "transfer_point_status", "0",
                "mobile_no", whatsappNo, "betting_status", u.bettingStatus, "link_btn_text", "", "action_type", "",
                "action_btn_text", "", "withdraw_status", withdrawOpenNow() ? "1" : "0",
                "share_msg", shareMsg + appLink, "app_link", appLink);
        JsonArray list = new JsonArray();
        for (Market m : markets) {
            boolean running = minuteNow() < minuteOf(m.close);
            String[] r = results.get(m.id + " " + today().format(DAY));
            list.add(put(new JsonObject(), "game_id", m.id, "game_name", m.name, "game_name_hindi", m.nameHindi,
                    "open_time", m.open, "close_time", m.close,
                    "msg", running ? "Running for Today" : "Closed for Today", "msg_status", running ? "1" : "0",
                    "open_result", r == null ? "" : r[0] + "-" + digitOf(r[0]),
                    "close_result", r == null || r[1] == null ? "" : digitOf(r[1]) + "-" + r[1],
                    "web_chart_url", url("/chart/" + m.id)));
        }
        out.add("result", list);
    }

    private void sliderImages(JsonObject req, JsonObject out) {
        JsonArray list = new JsonArray();
        out.add("sliderdata", list); // read whatever the status
        if (!keyOk(req, out)) return;
        for (int i = 1; i <= sliderCount; i++) {
            list.add(put(new JsonObject(), "slider_image", url("/uploads/slider/" + i + ".png")));
        }
        ok(out, "");
    }

    /** game_status "1" while the open session of the market runs (now before its open time). */
    private void gameStatus(JsonObject req, JsonObject out) {
        put(out, "game_status", "0"); // the only key the app reads
        if (!keyOk(req, out)) return;
        Market m = market(str(req, "game_id"));
        if (m == null) { fail(out, "Unknown market"); return; }
        boolean open = minuteNow() < minuteOf(m.open);
        ok(out, open ? "Open session is running" : "Open session is over");
        put(out, "game_status", open ? "1" : "0");
    }

    private void notices(JsonObject req, JsonObject out) {
        if (!keyOk(req, out)) return;
        if (notices.isEmpty()) { fail(out, "No notices"); return; }
        JsonArray list = new JsonArray();
        for (String[] n : notices) {
            list.add(put(new JsonObject(), "notice_title", n[0], "notice_msg", n[1], "notice_date", n[2], "insert_date", n[3]));
        }
        ok(out, "");
        out.add("notices", list);
        put(out, "mobile_no", whatsappNo);
    }

    private void notifications(JsonObject req, JsonObject out) {
        if (!keyOk(req, out)) return;
        if (notifications.isEmpty()) { fail(out, "No notifications"); return; }
        JsonArray list = new JsonArray();
        for (int i = notifications.size() - 1; i >= 0; i--) {
            list.add(put(new JsonObject(), "msg", notifications.get(i)[0], "insert_date", notifications.get(i)[1]));
        }
        ok(out, "");
        out.add("notices", list);
    }

    // ---------------------------------------------------------------- wallet, deposits, histories

    private void profile(JsonObject req, JsonObject out) {
        User u = user(req, out);
        if (u == null) return;
        JsonArray list = new JsonArray();
        list.add(put(new JsonObject(), "user_name", u.name, "mobile", u.mobile, "email", u.email,
                "wallet_balance", money(u.wallet)));
        ok(out, "");
        out.add("profile", list);
    }

    private void adminBankDetails(JsonObject req, JsonObject out) {
        if (!keyOk(req, out)) return;
        JsonArray list = new JsonArray();
        list.add(put(new JsonObject(), "ac_holder_name", adminBank[0], "account_number", adminBank[1],
                "ifsc_code", adminBank[2], "upi_payment_id", adminBank[3]));
        ok(out, "");
        out.add("bank_details", list);
    }

    private void lastFundRequest(JsonObject req, JsonObject out) {
        put(out, "min_amt", String.valueOf(depositMin), "max_amt", String.valueOf(depositMax)); // read whatever the status
        User u = user(req, out);
        if (u == null) return;
        FundRequest last = null;
        for (FundRequest f : fundRequests) {
            if (f.userId.equals(u.id)) last = f;
        }
        if (last == null) { fail(out, "No fund request yet"); return; }
        JsonArray list = new JsonArray();
        list.add(put(new JsonObject(), "fund_request_id", last.id, "request_amount", last.amount,
                "request_number", last.number, "request_status", last.status, "insert_date", last.date));
        ok(out, "");
        out.add("last_req_detail", list);
    }

    /** The app's word that a UPI or gateway payment succeeded: credits once per txn_id. */
    private void addMoney(JsonObject req, JsonObject out) {
        User u = user(req, out);
        if (u == null) return;
        String amount = str(req, "amount").trim();
        String txnId = str(req, "txn_id");
        if (txnId.isEmpty()) { fail(out, "Transaction id is missing"); return; }
        if (usedTxnIds.contains(txnId)) { fail(out, "This transaction was already added"); return; }
        if (!whole(amount)) { fail(out, "Enter a whole amount"); return; }
        int value = Integer.parseInt(amount);
        if (value < depositMin || value > depositMax) {
            fail(out, "Amount must be between " + depositMin + " and " + depositMax);
            return;
        }
        usedTxnIds.add(txnId);
        FundRequest f = new FundRequest();
        f.id = String.valueOf(fundRequests.size() + 1);
        f.userId = u.id;
        f.amount = String.valueOf(value);
        f.number = "FR" + f.id;
        f.status = "2";
        f.date = now();
        fundRequests.add(f);
        addEntry(u, BigDecimal.valueOf(value), true, "Amount added via UPI", str(req, "txn_ref"), f.number);
        ok(out, value + " points added to your wallet");
        put(out, "wallet_amt", money(u.wallet));
    }

    /** The user's ledger, newest first. */
    private List<Entry> entriesOf(User u) {
        List<Entry> list = new ArrayList<>();
        for (int i = ledger.size() - 1; i >= 0; i--) {
            if (ledger.get(i).userId.equals(u.id)) list.add(ledger.get(i));
        }
        return list;
    }

    private void walletHistory(JsonObject req, JsonObject out) {
        JsonArray all = new JsonArray(), in = new JsonArray(), outs = new JsonArray();
        out.add("transaction_history", all);
        out.add("in_history", in);
        out.add("out_history", outs);
        User u = user(req, out);
        if (u == null) return;
        for (Entry e : entriesOf(u)) {
            all.add(e.json());
            (e.type.equals("1") ? in : outs).add(e.json());
        }
        if (all.size() == 0) fail(out, "No transactions yet");
        else ok(out, "");
    }

    private void statement(JsonObject req, JsonObject out) {
        User u = user(req, out);
        LocalDate[] r = u == null ? null : range(req, out);
        if (r == null) return;
        JsonArray list = new JsonArray();
        for (Entry e : entriesOf(u)) {
            if (inRange(e.date, r)) list.add(e.json());
        }
        if (list.size() == 0) { fail(out, "No transactions from " + r[0] + " to " + r[1]); return; }
        ok(out, "");
        out.add("transaction_history", list);
    }

    private void winHistory(JsonObject req, JsonObject out) {
        User u = user(req, out);
        LocalDate[] r = u == null ? null : range(req, out);
        if (r == null) return;
        JsonArray list = new JsonArray();
        for (Entry e : entriesOf(u)) {
            if (!e.win || !inRange(e.date, r)) continue;
            list.add(put(new JsonObject(), "amount", e.amount, "transaction_type", "1", "transaction_note", e.note,
                    "amount_status", "1", "tx_request_number", e.requestNumber, "wining_date", e.date.substring(0, 10)));
        }
        if (list.size() == 0) { fail(out, "No winnings from " + r[0] + " to " + r[1]); return; }
        ok(out, "");
        out.add("win_data", list);
    }

    // ---------------------------------------------------------------- payout accounts and withdrawals

    private void paymentDetails(JsonObject req, JsonObject out) {
        User u = user(req, out);
        if (u == null) return;
        JsonArray list = new JsonArray();
        Payout p = u.payout;
        if (!(p.acHolderName + p.acNumber + p.paytm + p.googlePay + p.phonePe).isEmpty()) {
            list.add(p.putInto(put(new JsonObject(), "bank_detail_id", u.id)));
        }
        ok(out, list.size() == 0 ? "No payment details saved yet" : "");
        out.add("payment_details", list);
    }

    private void saveBankDetails(JsonObject req, JsonObject out) {
        User u = user(req, out);
        if (u == null) return;
        String holder = str(req, "ac_holder_name").trim(), number = str(req, "ac_number").trim();
        String ifsc = str(req, "ifsc_code").trim().toUpperCase(Locale.ROOT);
        if (holder.isEmpty()) { fail(out, "Enter the account holder name"); return; }
        if (number.length() < 5) { fail(out, "Enter a valid account number"); return; }
        if (ifsc.length() < 11) { fail(out, "Enter a valid IFSC code"); return; }
        u.payout.bankName = str(req, "bank_name").trim();
        u.payout.branchAddress = str(req, "branch_address").trim();
        u.payout.acHolderName = holder;
        u.payout.acNumber = number;
        u.payout.ifscCode = ifsc;
        ok(out, "Bank details saved");
    }

    /** upi_type "1" PayTM, "2" Google Pay, "3" PhonePe; the number is under the key the type names. */
    private void saveUpiDetails(JsonObject req, JsonObject out) {
        User u = user(req, out);
        if (u == null) return;
        String type = str(req, "upi_type");
        String key = type.equals("1") ? "paytm_no" : type.equals("2") ? "google_pay_no" : type.equals("3") ? "phon_pay_no" : null;
        if (key == null) { fail(out, "Unknown UPI type"); return; }
        String number = str(req, key).trim();
        if (!phone(number)) { fail(out, "Enter a valid mobile number"); return; }
        if (type.equals("1")) u.payout.paytm = number;
        else if (type.equals("2")) u.payout.googlePay = number;
        else u.payout.phonePe = number;
        ok(out, (type.equals("1") ? "PayTM" : type.equals("2") ? "Google Pay" : "PhonePe") + " number saved");
    }

    private void paymentMethodList(JsonObject req, JsonObject out) {
        JsonArray list = new JsonArray();
        put(out, "min_amt", String.valueOf(withdrawMin)); // min_amt and result are read whatever the status
        out.add("result", list);
        User u = user(req, out);
        if (u == null) return;
        String[][] methods = {{"Account number", "1"}, {"PayTM", "2"}, {"Google Pay", "3"}, {"PhonePe", "4"}};
        for (String[] m : methods) {
            String value = u.payout.of(m[1]);
            if (!value.isEmpty()) list.add(put(new JsonObject(), "name", m[0], "value", value, "type", m[1]));
        }
        if (list.size() == 0) fail(out, "Add a payout account first");
        else ok(out, "");
    }

    private boolean withdrawOpenNow() {
        int now = minuteNow();
        return now >= minuteOf(withdrawOpen) && now <= minuteOf(withdrawClose);
    }

    private List<Withdrawal> withdrawalsOf(User u) {
        List<Withdrawal> list = new ArrayList<>();
        for (int i = withdrawals.size() - 1; i >= 0; i--) {
            if (withdrawals.get(i).userId.equals(u.id)) list.add(withdrawals.get(i));
        }
        return list;
    }

    private void withdrawHistory(JsonObject req, JsonObject out) {
        JsonArray list = new JsonArray();
        put(out, "last_request_status", "", "withdraw_open_time", withdrawOpen, "withdraw_close_time", withdrawClose);
        out.add("withdrawdata", list);
        User u = user(req, out);
        if (u == null) return;
        List<Withdrawal> mine = withdrawalsOf(u);
        if (mine.isEmpty()) { fail(out, "No withdraw requests yet"); return; }
        put(out, "last_request_status", mine.get(0).status);
        for (Withdrawal w : mine) {
            JsonObject o = put(new JsonObject(), "request_amount", w.amount, "request_number", w.number,
                    "request_status", w.status, "payment_method", w.method);
            list.add(put(w.payout.putInto(o), "remark", w.remark, "payment_receipt", w.receipt, "insert_date", w.date));
        }
        ok(out, "");
    }

    private void withdrawRequest(JsonObject req, JsonObject out) {
        User u = user(req, out);
        if (u == null) return;
        String amount = str(req, "request_amount").trim();
        String method = str(req, "payment_method");
        List<Withdrawal> mine = withdrawalsOf(u);
        if (!whole(amount)) { fail(out, "Enter a whole amount"); return; }
        BigDecimal value = new BigDecimal(amount);
        if (value.intValue() < withdrawMin) { fail(out, "Minimum withdraw amount is " + withdrawMin); return; }
        if (value.compareTo(u.wallet) > 0) { fail(out, "Insufficient wallet balance"); return; }
        if (!mine.isEmpty() && mine.get(0).status.equals("0")) { fail(out, "Your previous withdraw request is still pending"); return; }
        if (u.payout.of(method).isEmpty()) { fail(out, "Choose one of your saved payment methods"); return; }
        if (!withdrawOpenNow()) { fail(out, "Withdraw is open from " + withdrawOpen + " to " + withdrawClose); return; }
        Withdrawal w = new Withdrawal();
        w.number = "WR" + (withdrawals.size() + 1);
        w.userId = u.id;
        w.amount = money(value);
        w.method = method;
        w.payout = u.payout.only(method);
        w.date = now();
        withdrawals.add(w);
        addEntry(u, value, false, "Withdraw request " + w.number, "", w.number);
        ok(out, "Withdraw request " + w.number + " of " + w.amount + " points submitted");
    }

    // ---------------------------------------------------------------- bids

    private static boolean isPana(String s) {
        return s.matches("[0-9]{3}");
    }

    /** How many of a pana's three digits are alike: 1 all different, 2 two alike, 3 all alike. */
    private static int alike(String pana) {
        char a = pana.charAt(0), b = pana.charAt(1), c = pana.charAt(2);
        if (a == b && b == c) return 3;
        return a == b || b == c || a == c ? 2 : 1;
    }

    /** The single digit a pana gives: the sum of its digits mod 10. */
    private static String digitOf(String pana) {
        int sum = 0;
        for (char ch : pana.toCharArray()) sum += ch - '0';
        return String.valueOf(sum % 10);
    }

    private static boolean digitsFit(String type, String digits, String close) {
        switch (type) {
            case "1": case "9": return digits.matches("[0-9]");
            case "2": return digits.matches("[0-9]{2}");
            case "3": return isPana(digits) && alike(digits) == 1;
            case "4": return isPana(digits) && alike(digits) == 2;
            case "5": return isPana(digits) && alike(digits) == 3;
            case "6": return digits.matches("[0-9]") && isPana(close);
            default: return isPana(digits) && isPana(close);
        }
    }

    private void submitBid(JsonObject req, JsonObject out) {
        put(out, "wallet_amt", "0");
        User u = user(req, out);
        if (u == null) return;
        put(out, "wallet_amt", money(u.wallet));
        String type = str(req, "game_type");
        Market m = market(str(req, "game_id"));
        if (u.bettingStatus.equals("0")) { fail(out, "Betting is not enabled for your account"); return; }
        if (m == null) { fail(out, "Unknown market"); return; }
        String typeName = TYPE_NAMES.get(type);
        if (typeName == null) { fail(out, "Unknown bid type"); return; }
        int now = minuteNow();
        if (now >= minuteOf(m.close)) { fail(out, m.name + " is closed for today"); return; }
        boolean openOver = now >= minuteOf(m.open);
        boolean noSession = type.equals("2") || type.equals("7");
        boolean sangam = type.equals("6") || type.equals("7");
        if (openOver && (type.equals("2") || sangam)) {
            fail(out, "Open session is completed. You can't place " + typeName + " bids on " + m.name);
            return;
        }
        JsonElement sent = req.get("bids");
        JsonArray list = sent != null && sent.isJsonArray() ? sent.getAsJsonArray() : new JsonArray();
        if (list.size() == 0) { fail(out, "Add at least one bid"); return; }
        List<Bid> made = new ArrayList<>();
        long total = 0;
        for (int i = 0; i < list.size(); i++) {
            String which = "Bid " + (i + 1) + ": ";
            if (!list.get(i).isJsonObject()) { fail(out, which + "not readable"); return; }
            JsonObject b = list.get(i).getAsJsonObject();
            Bid bid = new Bid();
            bid.session = noSession ? "" : str(b, "session").trim();
            bid.digits = str(b, "digits").trim();
            bid.closeDigits = sangam ? str(b, "closedigits").trim() : "";
            String points = str(b, "points").trim();
            boolean sessionOk = bid.session.equals("Open") || bid.session.equals("Close")
                    || (bid.session.isEmpty() && (noSession || type.equals("6")));
            if (!sessionOk) { fail(out, which + "choose the Open or Close session"); return; }
            if (bid.session.equals("Open") && openOver) {
                fail(out, "Open session is completed for " + m.name + ", bid on the Close session");
                return;
            }
            if (!digitsFit(type, bid.digits, bid.closeDigits)) {
                fail(out, which + (sangam ? bid.digits + "-" + bid.closeDigits : bid.digits) + " is not a valid " + typeName);
                return;
            }
            if (!whole(points) || Long.parseLong(points) <= 0) { fail(out, which + "points must be a positive whole number"); return; }
            bid.points = Long.parseLong(points);
            bid.userId = u.id;
            bid.gameId = m.id;
            bid.type = type;
            total += bid.points;
            made.add(bid);
        }
        if (BigDecimal.valueOf(total).compareTo(u.wallet) > 0) {
            fail(out, "Insufficient wallet balance: the bids total " + total + " points");
            return;
        }
        String date = now();
        for (Bid bid : made) {
            bid.txId = "B" + (bids.size() + 1);
            bid.date = date;
            bids.add(bid);
        }
        String first = made.get(0).txId, last = made.get(made.size() - 1).txId;
        addEntry(u, BigDecimal.valueOf(total), false, "Bid placed - " + m.name, typeName,
                first.equals(last) ? first : first + "-" + last);
        ok(out, "Bid placed successfully");
        put(out, "wallet_amt", money(u.wallet));
    }

    private void bidHistory(JsonObject req, JsonObject out) {
        User u = user(req, out);
        LocalDate[] r = u == null ? null : range(req, out);
        if (r == null) return;
        JsonArray list = new JsonArray();
        for (int i = bids.size() - 1; i >= 0; i--) {
            Bid b = bids.get(i);
            if (!b.userId.equals(u.id) || !inRange(b.date, r)) continue;
            list.add(put(new JsonObject(), "game_name", market(b.gameId).name, "pana", TYPE_NAMES.get(b.type),
                    "session", b.session, "digits", b.digits, "closedigits", b.closeDigits,
                    "points", String.valueOf(b.points), "bid_tx_id", b.txId, "bid_date", b.date));
        }
        if (list.size() == 0) { fail(out, "No bids found"); return; }
        ok(out, "");
        out.add("bid_data", list);
    }

    // ---------------------------------------------------------------- images and charts

    /** A placeholder PNG: a solid rectangle, a colour of its own per image; null when there is no such image. */
    private synchronized byte[] image(String path) {
        int width, height;
        float hue;
        if (path.matches("/uploads/slider/[0-9]{1,4}\\.png")) {
            int n = Integer.parseInt(path.replaceAll("\\D", ""));
            if (n < 1 || n > sliderCount) return null;
            width = 720;
            height = 300;
            hue = n * 0.29f;
        } else if (path.matches("/uploads/file/receipt_[0-9]{1,6}\\.png")) {
            boolean issued = false;
            for (Withdrawal w : withdrawals) issued |= w.receipt.equals(url(path));
            if (!issued) return null;
            width = 400;
            height = 600;
            hue = 0.5f + Integer.parseInt(path.replaceAll("\\D", "")) * 0.13f;
        } else {
            return null;
        }
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, Color.HSBtoRGB(hue % 1f, 0.6f, 0.9f));
        img.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", bytes);
        } catch (IOException e) {
            return null;
        }
        return bytes.toByteArray();
    }

    /** The web_chart_url page: the market's declared results, one row a day. */
    private synchronized String chartPage(String id) {
        Market m = market(id);
        if (m == null) return null;
        StringBuilder rows = new StringBuilder();
        for (Map.Entry<String, String[]> r : results.entrySet()) {
            if (!r.getKey().startsWith(m.id + " ")) continue;
            String open = r.getValue()[0], close = r.getValue()[1];
            rows.append("<tr><td>").append(r.getKey().substring(m.id.length() + 1)).append("</td><td>").append(open)
                    .append("</td><td>").append(digitOf(open)).append(close == null ? "#" : digitOf(close))
                    .append("</td><td>").append(close == null ? "" : close).append("</td></tr>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + m.name + " chart</title></head><body>"
                + "<h1>" + m.name + "</h1><p>" + m.open + " - " + m.close + "</p>"
                + "<table border=\"1\"><tr><th>Date</th><th>Open</th><th>Jodi</th><th>Close</th></tr>"
                + (rows.length() == 0 ? "<tr><td colspan=\"4\">No results yet</td></tr>" : rows.toString())
                + "</table></body></html>";
    }

    // ---------------------------------------------------------------- operator acts

    /**
     * Declares today's result of a market (closePana null: the open part only; call again with both
     * for the close) and settles the pending bids of today that the declared part decides.
     */
    public synchronized void declareResult(String gameId, String openPana, String closePana) {
        Market m = market(gameId);
        if (m == null) throw new IllegalArgumentException("Unknown market " + gameId);
        if (openPana == null || !isPana(openPana) || (closePana != null && !isPana(closePana))) {
            throw new IllegalArgumentException("A pana is three digits");
        }
        String today = today().format(DAY);
        results.put(m.id + " " + today, new String[]{openPana, closePana});
        String open = digitOf(openPana);
        String close = closePana == null ? null : digitOf(closePana);
        for (Bid b : bids) {
            if (!b.status.equals("pending") || !b.gameId.equals(m.id) || !b.date.startsWith(today)) continue;
            boolean needsClose = b.session.equals("Close") || b.type.equals("2") || b.type.equals("6") || b.type.equals("7");
            if (needsClose && closePana == null) continue;
            boolean isOpen = b.session.equals("Open");
            boolean won;
            switch (b.type) {
                case "1": case "9": won = b.digits.equals(isOpen ? open : close); break;
                case "2": won = b.digits.equals(open + close); break;
                case "3": case "4": case "5": won = b.digits.equals(isOpen ? openPana : closePana); break;
                case "6": won = b.digits.equals(open) && b.closeDigits.equals(closePana); break;
                default: won = b.digits.equals(openPana) && b.closeDigits.equals(closePana); break;
            }
            b.status = won ? "won" : "lost";
            if (won) {
                String note = "Win " + m.name + " (" + TYPE_NAMES.get(b.type) + ")";
                addEntry(users.get(b.userId), BigDecimal.valueOf(b.points * RATES.get(b.type)), true,
                        note, b.digits, b.txId).win = true;
            }
        }
        String result = openPana + "-" + open + (closePana == null ? "" : close + "-" + closePana);
        notifications.add(new String[]{"Result declared for " + m.name + ": " + result, now()});
    }

    /** Marks a pending withdraw request paid ("2"), with a generated receipt image. */
    public synchronized void approveWithdrawal(String requestNumber, String remark) {
        Withdrawal w = pendingWithdrawal(requestNumber);
        w.status = "2";
        w.remark = remark == null ? "" : remark;
        w.receipt = url("/uploads/file/receipt_" + w.number.substring(2) + ".png");
    }

    /** Rejects a pending withdraw request ("1") and refunds its amount to the wallet. */
    public synchronized void rejectWithdrawal(String requestNumber, String remark) {
        Withdrawal w = pendingWithdrawal(requestNumber);
        w.status = "1";
        w.remark = remark == null ? "" : remark;
        addEntry(users.get(w.userId), new BigDecimal(w.amount), true, "Withdraw request " + w.number + " rejected - refund",
                w.remark, w.number);
    }

    private Withdrawal pendingWithdrawal(String requestNumber) {
        for (Withdrawal w : withdrawals) {
            if (!w.number.equals(requestNumber)) continue;
            if (!w.status.equals("0")) throw new IllegalStateException(requestNumber + " is not pending");
            return w;
        }
        throw new IllegalArgumentException("No withdraw request " + requestNumber);
    }

    // ---------------------------------------------------------------- test and operator setup

    /** The last OTP issued for this mobile (the stand-in's "SMS"), or null. */
    public synchronized String otpFor(String mobile) {
        return otps.get(mobile.trim());
    }

    /** Registers a user as signIn does (no email) and returns the user_id. */
    public synchronized String addUser(String name, String mobile, String password, String pin) {
        if (byMobile(mobile) != null) throw new IllegalArgumentException("Mobile " + mobile + " is already registered");
        return newUser(name, "", mobile.trim(), password, pin).id;
    }

    /** The operator adds points to a user's wallet: a ledger credit. */
    public synchronized void creditWallet(String mobile, String amount, String note) {
        BigDecimal value = new BigDecimal(amount.trim());
        if (value.signum() <= 0) throw new IllegalArgumentException("The amount must be positive");
        addEntry(requireMobile(mobile), value, true, note == null || note.isEmpty() ? "Points added by admin" : note, "", null);
    }

    public synchronized void setBettingStatus(String mobile, String status) {
        requireMobile(mobile).bettingStatus = status;
    }

    public synchronized void blockUser(String mobile) {
        requireMobile(mobile).blockStatus = "0";
    }

    /** The support WhatsApp/call number the server hands out (whatsapp_no, mobile_no). */
    public String supportNumber() {
        return whatsappNo;
    }

    /** The game_name of a market, or null for an unknown game_id. */
    public String marketName(String gameId) {
        Market m = market(gameId);
        return m == null ? null : m.name;
    }
}
