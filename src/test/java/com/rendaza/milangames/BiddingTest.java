/*
 * Tests placing bids through Dashboard and DashboradForm, the digit checks of each bid type, the
 * wallet limits, and the bid and win history lists, all against the local game API server. Most
 * tests open the bid form directly through form, which sets Home.wallet_amt and passes the extras
 * Dashboard would pass for market 2, CITY DAY. The server's clock decides the session: noon falls
 * in the open session and 15:30 after it, so setTime and setDay move bids between sessions and
 * days. A bid goes through add, submit and confirm, wrapped by place, and lists are read with rows
 * once they settle.
 */
package com.rendaza.milangames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rendaza.milangames.Adapter.BitHistorystarAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

public class BiddingTest extends AppTestBase {

    /**
     * Logs a user in, launches Home and waits until its wallet shows the given points, so the
     * balance is in place before any bid.
     */
    private Home home(String mobile, String points) {
        loggedIn(mobile, points);
        Home home = (Home) launch(Home.class);
        waitFor(() -> text(home, R.id.tvwallet).equals(points));
        return home;
    }

    /** SnackbarManager holds a queued snackbar only weakly (a GC loses it): start each step with none shown. */
    private static void confirm(DashboradForm form, Dialog dialog) {
        forgetSnackbars(form);
        dialog.findViewById(R.id.btnconfirm).performClick();
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return openNext(from, expected);
    }

    /** The bid form as Dashboard opens it for CITY DAY, with the wallet Home loaded. */
    private static DashboradForm form(String type, String gameStatus, String wallet) {
        // Home.wallet_amt is set before opening, as Home would have set it, since the form is
        // opened here without Home.
        Home.wallet_amt = wallet;
        return open(DashboradForm.class, "id", type, "gameid", "2", "title", "CITY DAY", "game_status", gameStatus);
    }

    /**
     * Both digit fields are typed every time; bid types that take a single number get an empty
     * close field.
     */
    private static void add(DashboradForm form, String digits, String closeDigits, String points) {
        type(form, R.id.edtdigits, digits);
        type(form, R.id.edtclosedigits, closeDigits);
        type(form, R.id.edtpoints, points);
        click(form, R.id.btnadd);
    }

    /**
     * Submitting only opens the confirmation dialog, and nothing is sent until confirm clicks its
     * button.
     */
    private static Dialog submit(DashboradForm form) {
        click(form, R.id.btnsubmit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * After a placed bid the form's list is emptied, so its total goes back to 0.
     */
    private static void place(DashboradForm form) {
        confirm(form, submit(form));
        snackbar(form, "Bid placed successfully");
        assertEquals("Total Points: 0", text(form, R.id.tvtotal));
    }

    private static EditText gameAmount(DashboradForm form, int digit) {
        RecyclerView games = form.findViewById(R.id.rvgames);
        // The digit is used as the adapter position, and grid rows bind lazily, so the holder may
        // still be null at first.
        waitFor(() -> games.findViewHolderForAdapterPosition(digit) != null);
        return games.findViewHolderForAdapterPosition(digit).itemView.findViewById(R.id.edt_paymentAmount);
    }

    /** The text of view id in each row of the list, once the list has settled. */
    private static List<String> rows(RecyclerView rv, int id, int count) {
        // The wait covers the item count, the end of any animation and the binding of the last
        // row, because an unbound holder would be null in the loop below.
        waitFor(() -> !rv.isAnimating() && rv.getAdapter() != null && rv.getAdapter().getItemCount() == count
                && (count == 0 || rv.findViewHolderForAdapterPosition(count - 1) != null));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            texts.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static void pickDate(Activity screen, int field, LocalDate date) {
        click(screen, field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker1)).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.findViewById(R.id.btndatepicker).performClick();
    }

    private static void showsNothingOn(Activity history, LocalDate day) {
        RecyclerView list = history.findViewById(R.id.rvfundhistory);
        // Waiting for today's single row first means the empty result below comes from the chosen
        // range and not from a list that had not loaded yet.
        waitFor(() -> list.getChildCount() == 1);
        pickDate(history, R.id.edtdob, day);
        pickDate(history, R.id.edtdob1, day);
        click(history, R.id.btnnext);
        waitFor(() -> history.findViewById(R.id.mlnistremtkatvdata).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getChildCount());
    }

    private void setDay(LocalDate day) {
        ZoneId zone = ZoneId.systemDefault();
        // Like setTime, but for any day: noon of that day in the system zone.
        server.setClock(Clock.fixed(day.atTime(12, 0).atZone(zone).toInstant(), zone));
    }

    @Test
    public void marketRowOpensDashboardWhoseBidTypeOpensTheForm() {
        Home home = home("9876500001", "1000");
        RecyclerView markets = home.findViewById(R.id.rvfundhistory);
        // Home lists three markets; the one at position 1 is CITY DAY, scrolled into view so that
        // its holder exists.
        waitFor(() -> markets.getAdapter() != null && markets.getAdapter().getItemCount() == 3);
        markets.scrollToPosition(1);
        waitFor(() -> markets.findViewHolderForAdapterPosition(1) != null);
        markets.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.linerback).performClick();
        Dashboard dashboard = openNext(home, Dashboard.class);
        assertEquals("CITY DAY", text(dashboard, R.id.tvtitle));
        click(dashboard, R.id.single_pana_card);
        DashboradForm form = next(dashboard, DashboradForm.class);
        assertEquals("CITY DAY - Single Pana", text(form, R.id.tvtitle));
        assertEquals("1000", text(form, R.id.tvwallet));
        // At noon the open session is running, so the form starts on Open.
        assertTrue(((RadioButton) form.findViewById(R.id.rbopen)).isChecked());
    }

    @Test
    public void everyBidTypeIsPlacedAndTheWalletGoesDownByTheTotal() {
        home("9876500002", "1000");
        Dashboard dashboard = open(Dashboard.class, "id", "2", "title", "CITY DAY");
        int[] cards = {R.id.single_digit_card, R.id.jodi_digit_card, R.id.single_pana_card, R.id.double_pana,
                R.id.triple_pana, R.id.half_sangam_card, R.id.full_sangam_card};
        // Each row holds the digits, close digits and points for the card at the same index; the
        // points sum to 10+30+40+50+60+70+80 = 340.
        String[][] bids = {{"5", "", "10"}, {"45", "", "30"}, {"123", "", "40"}, {"112", "", "50"}, {"777", "", "60"},
                {"4", "123", "70"}, {"123", "456", "80"}};
        for (int i = 0; i < cards.length; i++) {
            click(dashboard, cards[i]);
            DashboradForm form = next(dashboard, DashboradForm.class);
            add(form, bids[i][0], bids[i][1], bids[i][2]);
            place(form);
        }
        click(dashboard, R.id.single_digit_card2);
        DashboradForm form = next(dashboard, DashboradForm.class);
        assertEquals("CITY DAY - Single Digit 2", text(form, R.id.tvtitle));
        // In the digit grid the amounts go straight into rows 3 and 8, making 20 + 15 = 35.
        gameAmount(form, 3).setText("20");
        gameAmount(form, 8).setText("15");
        Dialog dialog = submit(form);
        assertEquals("Total Points: 35", ((TextView) dialog.findViewById(R.id.tvconfirmtotal)).getText().toString());
        confirm(form, dialog);
        snackbar(form, "Bid placed successfully");
        // The wallet falls from 1000 by 340 and then by 35, leaving 625.
        assertEquals("625", text(form, R.id.tvwallet));
    }

    @Test
    public void bidHistoryListsTheBidsOfTheChosenDates() {
        LocalDate today = LocalDate.now();
        loggedIn("9876500003", "1000");
        // The first bid is placed with the server's clock at yesterday noon, then the clock
        // returns to today.
        setDay(today.minusDays(1));
        DashboradForm yesterday = form("3", "1", "1000");
        add(yesterday, "128", "", "25");
        place(yesterday);
        setTime(12, 0);
        // The second form takes whatever balance Home.wallet_amt holds after the first bid.
        DashboradForm form = form("7", "1", Home.wallet_amt);
        add(form, "123", "456", "40");
        place(form);

        Home home = (Home) launch(Home.class);
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_bids);
        BithistoryStar history = next(home, BithistoryStar.class);
        RecyclerView list = history.findViewById(R.id.rvfundhistory);
        // By default the history shows only today's bids, so only the Full Sangam row appears.
        assertEquals(List.of("CITY DAY (Full Sangam) "), rows(list, R.id.tvnumber, 1));
        assertEquals(List.of("Open Paana: 123"), rows(list, R.id.tvdigit, 1));
        assertEquals(List.of("Close Paana: 456"), rows(list, R.id.tvclosedigit, 1));
        assertEquals(List.of("40 Points"), rows(list, R.id.tvamount, 1));

        pickDate(history, R.id.edtdob, today.minusDays(1));
        pickDate(history, R.id.edtdob1, today.minusDays(1));
        click(history, R.id.btnnext);
        // Choosing yesterday for both dates shows the Single Pana bid, whose bid id B1 takes the
        // close-digit line.
        assertEquals(List.of("CITY DAY (Single Pana) Open"), rows(list, R.id.tvnumber, 1));
        assertEquals(List.of("Paana: 128"), rows(list, R.id.tvdigit, 1));
        assertEquals(List.of("Bid#-B1"), rows(list, R.id.tvclosedigit, 1));
    }

    @Test
    public void aBidHistoryRowBoundAgainFromAFullSangamHidesItsBidId() {
        loggedIn("9876500012", "1000");
        DashboradForm sangam = form("7", "1", "1000");
        add(sangam, "123", "456", "40");
        place(sangam);
        DashboradForm single = form("3", "1", Home.wallet_amt);
        add(single, "128", "", "25");
        place(single);
        RecyclerView list = open(BithistoryStar.class, "screen", "1").findViewById(R.id.rvfundhistory);
        // The newest bid comes first: the Single Pana (B2) at 0, then the Full Sangam (B1) at 1
        // with its close paana.
        assertEquals(List.of("Bid#-B2", "Close Paana: 456"), rows(list, R.id.tvclosedigit, 2));
        BitHistorystarAdapter.MyViewHolder row = (BitHistorystarAdapter.MyViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.tvtxid).getVisibility());
        // as RecyclerView binds a recycled row to another bid
        ((BitHistorystarAdapter) list.getAdapter()).bindViewHolder(row, 0);
        // Binding the Full Sangam's holder to the Single Pana bid must hide that view again, so a
        // view shown for one bid type does not stay on a reused row.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.tvtxid).getVisibility());
    }

    @Test
    public void theDigitGridDropsAnEmptiedAmountAndARowBoundAgainLeavesTheOtherDigits() {
        loggedIn("9876500013", "1000");
        DashboradForm grid = form("9", "1", "1000");
        // An amount typed and then erased must drop that digit from the bid.
        gameAmount(grid, 3).setText("20");
        gameAmount(grid, 3).setText("");
        gameAmount(grid, 7).setText("20");
        RecyclerView games = grid.findViewById(R.id.rvgames);
        RecyclerView.ViewHolder row = games.findViewHolderForAdapterPosition(7);
        // the list binds its rows again, and the row of digit 7 goes to another digit
        games.getAdapter().notifyDataSetChanged();
        waitFor(() -> row.getAdapterPosition() >= 0 && row.getAdapterPosition() != 7);
        ((EditText) row.itemView.findViewById(R.id.edt_paymentAmount)).setText("10");
        assertEquals("Total Points: 30", ((TextView) submit(grid).findViewById(R.id.tvconfirmtotal)).getText().toString());
    }

    @Test
    public void aFailedWinHistoryFetchDropsThePreviousRows() {
        loggedIn("9876500014", "1000");
        DashboradForm form = form("3", "1", "1000");
        add(form, "123", "", "10");
        place(form);
        // Declaring 123 makes the 10-point bid a win, which gives the one row read below.
        server.declareResult("2", "123", null);
        Winhistorystar wins = open(Winhistorystar.class, "screen", "1");
        RecyclerView list = wins.findViewById(R.id.rvfundhistory);
        rows(list, R.id.tvtitle, 1);
        // The second fetch fails, and the list must not keep the rows from the first.
        server.stop();
        click(wins, R.id.btnnext);
        snackbar(wins, "Server not reachable, check your connection");
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void winHistoryShowsTheWinOfADeclaredResult() {
        Home home = home("9876500004", "1000");
        DashboradForm form = form("3", "1", Home.wallet_amt);
        add(form, "123", "", "10");
        add(form, "456", "", "5");
        place(form);
        // Declaring 123 makes only the first of the two bids a win.
        server.declareResult("2", "123", null);

        home.findViewById(R.id.lvwinning).performClick();
        Winhistorystar wins = next(home, Winhistorystar.class);
        RecyclerView list = wins.findViewById(R.id.rvfundhistory);
        assertEquals(List.of("Win CITY DAY (Single Pana)"), rows(list, R.id.tvtitle, 1));
        // The 10 points on 123 come back as 1400 points, and the row also shows the bid id B1 and
        // today's date.
        assertEquals(List.of("1400 Points"), rows(list, R.id.tvamount, 1));
        assertEquals(List.of("B1"), rows(list, R.id.tvwith, 1));
        assertEquals(List.of(LocalDate.now().toString()), rows(list, R.id.tvdate, 1));
    }

    @Test
    public void aRangeWithoutBidsOrWinsShowsTheEmptyImageAndNoRows() {
        Home home = home("9876500011", "1000");
        // A Single Digit bid on 6 and a result, both today, leave yesterday with neither bids nor
        // wins.
        DashboradForm form = form("1", "1", Home.wallet_amt);
        add(form, "6", "", "10");
        place(form);
        server.declareResult("2", "123", null);
        home.findViewById(R.id.lvwallet).performClick();
        showsNothingOn(next(home, BithistoryStar.class), LocalDate.now().minusDays(1));
        home.findViewById(R.id.lvwinning).performClick();
        showsNothingOn(next(home, Winhistorystar.class), LocalDate.now().minusDays(1));
    }

    @Test
    public void afterTheOpenSessionJodiAndSangamsAreRefusedAndOnlyCloseIsOffered() {
        home("9876500005", "1000");
        // At 15:30 the open session is over, so the cards that need it are refused with a message
        // and start nothing.
        setTime(15, 30);
        Dashboard dashboard = open(Dashboard.class, "id", "2", "title", "CITY DAY");
        click(dashboard, R.id.jodi_digit_card);
        snackbar(dashboard, "Open session is completed. You can't place bid on Jodi Digit");
        click(dashboard, R.id.half_sangam_card);
        snackbar(dashboard, "Open session is completed. You can't place bid on Half Sangam");
        click(dashboard, R.id.full_sangam_card);
        snackbar(dashboard, "Open session is completed. You can't place bid on Full Sangam");
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        click(dashboard, R.id.single_digit_card);
        DashboradForm form = next(dashboard, DashboradForm.class);
        // Only the close session is offered: Open is disabled and Close is chosen.
        assertFalse(form.findViewById(R.id.rbopen).isEnabled());
        assertTrue(((RadioButton) form.findViewById(R.id.rbclose)).isChecked());
        add(form, "7", "", "10");
        assertEquals(List.of("Close"), rows(form.findViewById(R.id.rvbids), R.id.tvtime, 1));
        place(form);
        assertEquals("990", text(form, R.id.tvwallet));
    }

    @Test
    public void eachBidTypeRefusesDigitsThatDoNotFitIt() {
        loggedIn("9876500006", "1000");
        // Each case holds the bid type, open digits, close digits and expected message. The
        // messages show each id's type: 1 Single Digit, 2 Jodi, 3 Single Pana, 4 Double Pana, 5
        // Triple Pana, 6 Half Sangam, 7 Full Sangam.
        String[][] cases = {
                {"1", "", "", "Please enter digits"},
                {"1", "12", "", "Please enter a valid single digit"},
                {"2", "5", "", "Please enter a valid Jodi (2 digits)"},
                {"3", "112", "", "Please enter a valid Single Pana (3 different digits)"},
                {"4", "123", "", "Please enter a valid Double Pana (3 digits, two alike)"},
                {"5", "112", "", "Please enter a valid Triple Pana (3 same digits)"},
                {"6", "12", "123", "Please enter a valid open digit (1 digit)"},
                {"6", "1", "12", "Please enter a valid close pana (3 digits)"},
                {"7", "12", "123", "Please enter a valid open pana (3 digits)"},
                {"7", "123", "12", "Please enter a valid close pana (3 digits)"}};
        for (String[] c : cases) {
            DashboradForm form = form(c[0], "1", "1000");
            add(form, c[1], c[2], "10");
            snackbar(form, c[3]);
            // A refused bid never reaches the list, so the total stays 0.
            assertEquals("Total Points: 0", text(form, R.id.tvtotal));
        }
    }

    @Test
    public void pointsMustBeGivenAndStayWithinTheWallet() {
        loggedIn("9876500007", "100");
        DashboradForm form = form("1", "1", "100");
        // Submitting an empty list is refused before any dialog opens.
        click(form, R.id.btnsubmit);
        snackbar(form, "Please add a bid");
        add(form, "5", "", "");
        snackbar(form, "Please enter points");
        // Zero points is refused as not valid, with a message different from empty points.
        add(form, "5", "", "0");
        snackbar(form, "Please enter valid points");
        add(form, "5", "", "60");
        // With a 100-point wallet, adding 41 to 60 would make 101, so the second bid is refused
        // and the total stays 60.
        add(form, "6", "", "41");
        snackbar(form, "Insufficient wallet balance");
        assertEquals("Total Points: 60", text(form, R.id.tvtotal));

        DashboradForm grid = form("9", "1", "100");
        click(grid, R.id.btnsubmit);
        snackbar(grid, "Please add a bid");
        gameAmount(grid, 3).setText("80");
        gameAmount(grid, 7).setText("30");
        // In the grid the wallet check comes on submit: 80 + 30 = 110, which is more than 100.
        click(grid, R.id.btnsubmit);
        snackbar(grid, "Insufficient wallet balance");
    }

    @Test
    public void deletingARowLowersTheTotalThatIsPlaced() {
        loggedIn("9876500008", "1000");
        DashboradForm form = form("3", "1", "1000");
        add(form, "123", "", "10");
        add(form, "456", "", "20");
        add(form, "789", "", "30");
        RecyclerView rv = form.findViewById(R.id.rvbids);
        assertEquals(List.of("123", "456", "789"), rows(rv, R.id.tv_digits, 3));
        // Deleting the middle row (456 for 20 points) leaves 10 + 30 = 40.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img).performClick();
        assertEquals(List.of("123", "789"), rows(rv, R.id.tv_digits, 2));
        assertEquals("Total Points: 40", text(form, R.id.tvtotal));
        // Deleting the new middle row (789 for 30) leaves 10, which is placed and taken from the
        // wallet: 1000 - 10 = 990.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img).performClick();
        assertEquals(List.of("123"), rows(rv, R.id.tv_digits, 1));
        assertEquals("Total Points: 10", text(form, R.id.tvtotal));
        Dialog dialog = submit(form);
        assertEquals("Total Points: 10", ((TextView) dialog.findViewById(R.id.tvconfirmtotal)).getText().toString());
        confirm(form, dialog);
        snackbar(form, "Bid placed successfully");
        assertEquals("990", text(form, R.id.tvwallet));

        DashboradForm sangam = form("7", "1", Home.wallet_amt);
        add(sangam, "123", "456", "15");
        add(sangam, "222", "333", "25");
        RecyclerView sangams = sangam.findViewById(R.id.rvbids);
        assertEquals(List.of("123", "222"), rows(sangams, R.id.tvdigits1, 2));
        // Full Sangam rows use their own delete and digit views; deleting the first pair leaves
        // 222/333 with 25.
        sangams.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img1).performClick();
        assertEquals(List.of("333"), rows(sangams, R.id.tvclosedigits1, 1));
        assertEquals("Total Points: 25", text(sangam, R.id.tvtotal));
    }

    @Test
    public void aBidInASessionThatClosedMeanwhileIsRefusedByTheServer() {
        loggedIn("9876500009", "1000");
        DashboradForm form = form("1", "1", "1000");
        add(form, "4", "", "10");
        Dialog dialog = submit(form);
        // The clock moves past the open session between submit and confirm, so the form's own
        // checks have already passed and only the server refuses.
        setTime(15, 30);
        confirm(form, dialog);
        snackbar(form, "Open session is completed for CITY DAY, bid on the Close session");
        // After the refusal the dialog stays open, and neither the list nor the wallet changes.
        assertTrue(dialog.isShowing());
        assertEquals("Total Points: 10", text(form, R.id.tvtotal));
        assertEquals("1000", text(form, R.id.tvwallet));
    }

    @Test
    public void dashboardShowsAFailedCallAndAServerError() throws Exception {
        loggedIn("9876500010", "1000");
        Dashboard dashboard = open(Dashboard.class, "id", "2", "title", "CITY DAY");
        // With the server stopped, the card's click makes a call that fails. A screen opened
        // against the 500 server then shows its own message and starts nothing.
        server.stop();
        click(dashboard, R.id.single_digit_card);
        snackbar(dashboard, "Server not reachable, check your connection");
        serveHttpStatus(500);
        Dashboard failing = open(Dashboard.class, "id", "2", "title", "CITY DAY");
        click(failing, R.id.jodi_digit_card);
        snackbar(failing, "Internal server error");
        assertNull(shadowOf(failing).getNextStartedActivity());
    }
}
