/*
 * Drives the app's account screens end to end against the local game API server that AppTestBase
 * starts. The tests cover launching through the splash, logging in, registering and resetting a
 * password with an OTP, changing the password and opening the profile from the drawer, a stored
 * Hindi language, and the message each screen shows for bad input or a failing server. Each test
 * uses its own mobile number. Later screens are reached through next or openNext, so a screen is
 * built only once the screen before it has started it. The private helpers at the end log in, fill
 * the registration form, resend an OTP and read or click the drawer header.
 */
package com.rendaza.milangames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

public class AuthTest extends AppTestBase {

    @Test
    public void splashOpensLoginShowingTheSupportNumber() {
        Activity login = launch(LoginAppActivity.class);
        // The support number comes from the server after the screen opens, so the test waits for
        // the text instead of reading it once.
        waitFor(() -> text(login, R.id.textwhatsnbr).equals(server.supportNumber()));
    }

    @Test
    public void loginOpensHomeWithTheUser() {
        server.addUser("Asha", "9876500001", "pass123", "4321");
        // The login helper also checks that the mobile was stored in preferences.
        Home home = login(launch(LoginAppActivity.class), "9876500001", "pass123");
        assertEquals("Asha", drawerText(home, R.id.txt_name));
        assertEquals("9876500001", drawerText(home, R.id.txt_mobileNumber));
        // The M-Pin given to the server for this user must reach preferences through login.
        assertEquals("4321", prefs().getString("security_pin", null));
    }

    @Test
    public void registerWithTheOtpOpensHomeAndTheAccountLogsIn() {
        Activity login = launch(LoginAppActivity.class);
        click(login, R.id.textView_reg);
        // The registration link starts the sign-up screen, which openNext builds from the recorded
        // intent.
        SignInActivity signIn = openNext(login, SignInActivity.class);
        fillRegistration(signIn, "9876500002");
        click(signIn, R.id.btn_register);
        OtpActivity otp = next(signIn, OtpActivity.class);
        // The screen masks the number, keeping its first two and last two digits: 9876500002
        // becomes 98-XXX-XXX-02.
        assertEquals("98-XXX-XXX-02", text(otp, R.id.mob_no));
        // The code is read from the server, because the app never holds it, as the resend tests
        // assert.
        type(otp, R.id.otp, server.otpFor("9876500002"));
        click(otp, R.id.otpsubmit);
        Home home = next(otp, Home.class);
        assertEquals("Meena", drawerText(home, R.id.txt_name));
        assertEquals("meena@example.com", prefs().getString("email", null));
        assertEquals("5678", prefs().getString("security_pin", null));
        // Logging in again from a fresh login screen proves that the new account was stored with
        // its password.
        login(open(LoginAppActivity.class), "9876500002", "meena12");
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatLogsIn() {
        server.addUser("Asha", "9876500003", "old1234", "4321");
        Activity login = launch(LoginAppActivity.class);
        click(login, R.id.textView_forgot);
        GetOtpActivity getOtp = openNext(login, GetOtpActivity.class);
        type(getOtp, R.id.userephone, "9876500003");
        click(getOtp, R.id.btn_sendotp);
        EnterOtp enterOtp = next(getOtp, EnterOtp.class);
        assertEquals("98-XXX-XXX-03", text(enterOtp, R.id.mob_no));
        type(enterOtp, R.id.otp, server.otpFor("9876500003"));
        click(enterOtp, R.id.otpsubmit);
        ChangePasswordActivity reset = next(enterOtp, ChangePasswordActivity.class);
        assertEquals("9876500003", text(reset, R.id.mobile_no));
        type(reset, R.id.password_new, "new5678");
        type(reset, R.id.con_password_new, "new5678");
        click(reset, R.id.change_password);
        // A successful reset goes back to the login screen, where the old password must now be
        // refused and the new one accepted.
        LoginAppActivity again = next(reset, LoginAppActivity.class);
        type(again, R.id.userephone, "9876500003");
        type(again, R.id.userpassword, "old1234");
        click(again, R.id.btn_login);
        snackbar(again, "Wrong password");
        login(again, "9876500003", "new5678");
    }

    @Test
    public void changePasswordFromTheDrawerChangesIt() {
        loggedIn("9876500004", null);
        // With a stored user, the splash skips login and starts Home.
        Home home = (Home) launch(Home.class);
        // The drawer's rows sit in the navigation view's header, which clickDrawer reaches.
        clickDrawer(home, R.id.tvchangepssword);
        ChangePossword change = openNext(home, ChangePossword.class);
        assertEquals("9876500004", text(change, R.id.mobile_no));
        type(change, R.id.password_old, "secret1");
        type(change, R.id.password_new, "fresh99");
        type(change, R.id.con_password_new, "fresh99");
        click(change, R.id.change_password);
        // The change is confirmed on the same screen, and the login that follows proves the server
        // took the new password.
        snackbar(change, "Password changed successfully");
        login(open(LoginAppActivity.class), "9876500004", "fresh99");
    }

    @Test
    public void profileFromTheDrawerShowsTheLoggedInUser() {
        loggedIn("9876500005", null);
        Home home = (Home) launch(Home.class);
        clickDrawer(home, R.id.lvprofile);
        Profile profile = openNext(home, Profile.class);
        assertEquals("Ravi", text(profile, R.id.tvname));
        assertEquals("9876500005", text(profile, R.id.tvmobile));
        assertEquals("ravi@example.com", text(profile, R.id.tvemail));
    }

    @Test
    public void hindiStoredShowsHindiMarketNamesAndTimeLabelsOnHome() {
        loggedIn("9876500006", "100");
        // The language is stored before launch, so the screens start in it; only the wording is
        // localized, and the times stay 10:00 AM and 11:30 AM.
        prefs().edit().putString("Locale.Helper.Selected.Language", "hi").apply();
        Home home = (Home) launch(Home.class);
        RecyclerView rows = home.findViewById(R.id.rvfundhistory);
        // Market rows arrive from the server asynchronously, so the list is read only once it has
        // a row.
        waitFor(() -> rows.getChildCount() > 0);
        View first = rows.getChildAt(0);
        assertEquals("सनराइज़ मॉर्निंग", ((TextView) first.findViewById(R.id.txttitle)).getText().toString());
        assertEquals("खुलने का समय 10:00 AM", ((TextView) first.findViewById(R.id.opentime)).getText().toString());
        assertEquals("बंद होने का समय 11:30 AM", ((TextView) first.findViewById(R.id.closetime)).getText().toString());
    }

    @Test
    public void splashOpensHomeWhenAUserIsStored() {
        loggedIn("9876500007", null);
        Home home = (Home) launch(Home.class);
        assertEquals("Ravi", drawerText(home, R.id.txt_name));
    }

    @Test
    public void loginChecksItsInputAndShowsTheRefusal() {
        // Each click corrects one more thing, so the messages come out in the order the screen
        // checks them: an empty mobile, a 9-digit mobile, an empty password, then the server's
        // answers for an unknown number and a wrong password.
        server.addUser("Asha", "9876500008", "pass123", "4321");
        LoginAppActivity login = open(LoginAppActivity.class);
        type(login, R.id.userephone, "");
        click(login, R.id.btn_login);
        snackbar(login, "Enter your mobile numbe");
        type(login, R.id.userephone, "987650000");
        click(login, R.id.btn_login);
        snackbar(login, "Enter your vaild Mobile Number");
        type(login, R.id.userephone, "9876500099");
        click(login, R.id.btn_login);
        snackbar(login, "Enter your password");
        type(login, R.id.userpassword, "pass123");
        click(login, R.id.btn_login);
        snackbar(login, "Mobile number is not registered");
        type(login, R.id.userephone, "9876500008");
        type(login, R.id.userpassword, "pass124");
        click(login, R.id.btn_login);
        snackbar(login, "Wrong password");
    }

    @Test
    public void registerChecksItsInputAndRefusesATakenMobile() {
        // The checks run in this order: name, mobile, a 9-digit mobile, password, M-Pin, then a
        // 3-digit M-Pin. The email is never typed, yet the form still reaches the server, whose
        // refusal of the taken mobile is the last message.
        server.addUser("Asha", "9876500009", "pass123", "4321");
        SignInActivity signIn = open(SignInActivity.class);
        type(signIn, R.id.name, "");
        click(signIn, R.id.btn_register);
        snackbar(signIn, "Enter Name");
        type(signIn, R.id.name, "Meena");
        click(signIn, R.id.btn_register);
        snackbar(signIn, "Enter Mobile no");
        type(signIn, R.id.phone, "987650000");
        click(signIn, R.id.btn_register);
        snackbar(signIn, "Not Valid");
        type(signIn, R.id.phone, "9876500009");
        click(signIn, R.id.btn_register);
        snackbar(signIn, "Enter Password");
        type(signIn, R.id.password, "meena12");
        click(signIn, R.id.btn_register);
        snackbar(signIn, "Enter M-Pin");
        type(signIn, R.id.confirm_password, "567");
        click(signIn, R.id.btn_register);
        snackbar(signIn, "M-Pin must be 4 digits long");
        type(signIn, R.id.confirm_password, "5678");
        click(signIn, R.id.btn_register);
        snackbar(signIn, "Mobile number already registered");
    }

    @Test
    public void registerOtpRefusesAWrongOtpAndTakesTheResentOne() {
        Activity login = launch(LoginAppActivity.class);
        click(login, R.id.textView_reg);
        SignInActivity signIn = openNext(login, SignInActivity.class);
        fillRegistration(signIn, "9876500010");
        click(signIn, R.id.btn_register);
        OtpActivity otp = next(signIn, OtpActivity.class);
        type(otp, R.id.otp, "12345");
        click(otp, R.id.otpsubmit);
        snackbar(otp, "OTP Not Matched");
        // A wrong code empties the field, so the next code is typed afresh.
        assertEquals("", text(otp, R.id.otp));
        // The helper waits for the countdown text, which shows the resend click was handled.
        resend(otp);
        assertNull(otp.Otp); // the server keeps the code: neither the check nor the resend hands it over
        type(otp, R.id.otp, server.otpFor("9876500010"));
        click(otp, R.id.otpsubmit);
        next(otp, Home.class);
        assertEquals("Meena", prefs().getString("user_name", null));
    }

    @Test
    public void forgotPasswordOtpRefusesAWrongOtpAndTakesTheResentOne() {
        server.addUser("Asha", "9876500011", "pass123", "4321");
        GetOtpActivity getOtp = open(GetOtpActivity.class);
        type(getOtp, R.id.userephone, "9876500011");
        click(getOtp, R.id.btn_sendotp);
        EnterOtp enterOtp = next(getOtp, EnterOtp.class);
        type(enterOtp, R.id.otp, "12345");
        click(enterOtp, R.id.otpsubmit);
        snackbar(enterOtp, "OTP Not Matched");
        assertEquals("", text(enterOtp, R.id.otp));
        resend(enterOtp);
        assertNull(enterOtp.Otp);
        type(enterOtp, R.id.otp, server.otpFor("9876500011"));
        click(enterOtp, R.id.otpsubmit);
        assertEquals("9876500011", text(next(enterOtp, ChangePasswordActivity.class), R.id.mobile_no));
    }

    @Test
    public void forgotPasswordChecksTheMobileAndShowsTheRefusal() {
        // The first click comes with an empty field. 987650001 has only 9 digits. 98765-0001 has
        // 10 characters but contains a dash, so it fails a later check.
        GetOtpActivity getOtp = open(GetOtpActivity.class);
        click(getOtp, R.id.btn_sendotp);
        snackbar(getOtp, "Enter your mobile numbe");
        type(getOtp, R.id.userephone, "987650001");
        click(getOtp, R.id.btn_sendotp);
        snackbar(getOtp, "Enter your vaild Mobile Number");
        type(getOtp, R.id.userephone, "98765-0001");
        click(getOtp, R.id.btn_sendotp);
        snackbar(getOtp, "Enter a valid mobile number");
    }

    @Test
    public void resetPasswordChecksItsInputAndRefusesAnUnknownMobile() {
        // The mobile comes in as an extra. The local checks run before the server is asked, and
        // 9876500012 was never registered.
        ChangePasswordActivity reset = open(ChangePasswordActivity.class, "mobile", "9876500012");
        click(reset, R.id.change_password);
        snackbar(reset, "Enter Password");
        type(reset, R.id.password_new, "new5678");
        click(reset, R.id.change_password);
        snackbar(reset, "Enter Confirm Password");
        type(reset, R.id.con_password_new, "new5679");
        click(reset, R.id.change_password);
        snackbar(reset, "Confirm Password not matched");
        type(reset, R.id.con_password_new, "new5678");
        click(reset, R.id.change_password);
        snackbar(reset, "Mobile number is not registered");
    }

    @Test
    public void changePasswordChecksItsInputAndRefusesAWrongOldPassword() {
        // The user was stored with password secret1, so secret2 passes every local check and is
        // refused only by the server.
        loggedIn("9876500013", null);
        ChangePossword change = open(ChangePossword.class, "mobile", "9876500013");
        click(change, R.id.change_password);
        snackbar(change, "Enter Old password");
        type(change, R.id.password_old, "secret2");
        click(change, R.id.change_password);
        snackbar(change, "Enter Password");
        type(change, R.id.password_new, "fresh99");
        click(change, R.id.change_password);
        snackbar(change, "Enter Confirm Password");
        type(change, R.id.con_password_new, "fresh98");
        click(change, R.id.change_password);
        snackbar(change, "Confirm Password not matched");
        type(change, R.id.con_password_new, "fresh99");
        click(change, R.id.change_password);
        snackbar(change, "Old password is wrong");
    }

    @Test
    public void http500ShowsInternalServerError() throws Exception {
        // Every call answered with 500 maps to its own message.
        serveHttpStatus(500);
        contactAndOtpCallsShow("Internal server error");
    }

    @Test
    public void otherHttpErrorShowsSomethingWentWrong() throws Exception {
        // Any other error code, here 404, gets the general message.
        serveHttpStatus(404);
        contactAndOtpCallsShow("Something went wrong, try again");
    }

    @Test
    public void failedCallsShowServerNotReachable() {
        // With the server stopped no answer comes at all, and login's own call shows a different
        // text from the contact and OTP calls.
        server.stop();
        LoginAppActivity login = contactAndOtpCallsShow("Server not reachable, check your connection");
        type(login, R.id.userephone, "9876500014");
        type(login, R.id.userpassword, "pass123");
        click(login, R.id.btn_login);
        snackbar(login, "Something went wrong...!");
    }

    /**
     * The login and sign-up screens call the server as they open, so opening them is enough to get
     * the message. The OTP screen calls it only once a valid mobile is sent.
     */
    private LoginAppActivity contactAndOtpCallsShow(String message) {
        LoginAppActivity login = open(LoginAppActivity.class);
        snackbar(login, message);
        snackbar(open(SignInActivity.class), message);
        GetOtpActivity getOtp = open(GetOtpActivity.class);
        type(getOtp, R.id.userephone, "9876500014");
        click(getOtp, R.id.btn_sendotp);
        snackbar(getOtp, message);
        return login;
    }

    /**
     * Types and submits the credentials, then expects Home and checks that the mobile was stored
     * in preferences.
     */
    private Home login(Activity login, String mobile, String password) {
        type(login, R.id.userephone, mobile);
        type(login, R.id.userpassword, password);
        click(login, R.id.btn_login);
        Home home = next(login, Home.class);
        assertEquals(mobile, prefs().getString("mobile", null));
        return home;
    }

    private static void fillRegistration(Activity signIn, String mobile) {
        type(signIn, R.id.name, "Meena");
        type(signIn, R.id.email, "meena@example.com");
        type(signIn, R.id.phone, mobile);
        type(signIn, R.id.password, "meena12");
        type(signIn, R.id.confirm_password, "5678");
    }

    /**
     * After the click the button shows a countdown ending in "Second to Resend". Waiting for that
     * text means the click was taken before the next code is read.
     */
    private static void resend(Activity otpScreen) {
        click(otpScreen, R.id.resent_otp);
        waitFor(() -> text(otpScreen, R.id.resent_otp).endsWith("Second to Resend"));
    }

    /**
     * These screens start the next one only after a server answer, so this waits until a start is
     * recorded; openNext alone would fail at once.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return openNext(from, expected);
    }

    /**
     * Header 0 of the navigation view holds the user's name and mobile and the drawer's profile
     * and password rows.
     */
    private static View drawerRow(Home home, int id) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
    }

    private static String drawerText(Home home, int id) {
        return ((TextView) drawerRow(home, id)).getText().toString();
    }

    private static void clickDrawer(Home home, int id) {
        drawerRow(home, id).performClick();
    }
}
