/*
 * Exercises the report screens against a StandInServer that is started on a free port before each
 * test and stopped after it. Tests build state in two ways: they post real recharge or transfer
 * requests to the server over HTTP, and they write token, role and feature flags straight into the
 * SessionStore in place of a login. Each test then builds a report activity with Robolectric and
 * uses await until the server replies fill its views. Posts must come before the activity is
 * built, because the screen fetches its data when it is created.
 */
package com.zenveza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zenveza.activity.MainScreenFixture.await;
import static com.zenveza.activity.ScreenTestSupport.popup;
import static com.zenveza.activity.ScreenTestSupport.texts;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zenveza.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.home.TransactionReportsFragment;
import app.home.HistoryReportsFragment;
import app.prefs.SessionStore;
import backend.StandInServer;
import cache.AppCache;
import model.TransactionMenuItem;

/** Report grids, downline history and today's report against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private StandInServer server;
    private SessionStore session;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and the server's url() is then stored as the
        // session domain.
        server = StandInServer.start(0);
        session = new SessionStore(RuntimeEnvironment.getApplication());
        session.setDomain(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * All three flags get the same string, so a test can only turn them all on ("true") or all off
     * ("false") together.
     */
    private void logIn(String token, String role, String flags) {
        session.put("token", token);
        session.put("role", role);
        for (String flag : new String[]{"separatedmrbalance", "allowupdatepaymentrequests", "enablecredit"}) {
            session.put(flag, flags);
        }
    }

    private void post(String path, String form) throws Exception {
        // Calling setDoOutput(true) and writing the body makes HttpURLConnection send a POST.
        // Every form gets format=json appended.
        HttpURLConnection post = (HttpURLConnection) new URL(server.url() + "/api/v5/" + path).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write((form + "&format=json").getBytes(StandardCharsets.UTF_8));
        // Reading the reply completes the request, and the test fails unless the reply text
        // contains SUCCESS.
        assertTrue(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("SUCCESS"));
    }

    private void recharge(String token, String number, String amount) throws Exception {
        // The operator code is always AT, which the downline test expects to see listed as Airtel.
        post("recharge", "apitoken=" + token + "&number=" + number + "&operator=AT&amount=" + amount);
    }

    private static List<String> codes(GridView grid) {
        List<String> codes = new ArrayList<>();
        // The adapter null check yields an empty list for a grid that has no adapter yet, instead
        // of throwing.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            codes.add(((TransactionMenuItem) grid.getAdapter().getItem(i)).getCode());
        }
        return codes;
    }

    private ReportServicesActivity openGrids(String role, String flags) {
        logIn("tok-dealer", role, flags);
        return Robolectric.buildActivity(ReportServicesActivity.class).setup().get();
    }

    /**
     * Returns the first attached fragment of the requested type. If none is attached, it throws an
     * AssertionError carrying the type's simple name.
     */
    private static <T> T page(ReportServicesActivity screen, Class<T> type) {
        for (Object fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void gridsFollowRoleAndFlagsAndOpenTheirScreens() {
        ReportServicesActivity dealer = openGrids("Dealer", "true");
        // A Dealer with flags on gets two tabs, transaction codes 1, 5, 2, 3, 4 and history codes
        // 7, 1, 2, 3, 4, 5, 6, in that order.
        assertEquals(2, dealer.tabLayout.getTabCount());
        assertEquals(List.of("1", "5", "2", "3", "4"), codes(page(dealer, TransactionReportsFragment.class).gridView));
        GridView reports = page(dealer, HistoryReportsFragment.class).gridView;
        assertEquals(List.of("7", "1", "2", "3", "4", "5", "6"), codes(reports));
        // Position 4 of the history grid holds code "4" (7, 1, 2, 3, 4 counting from zero), and
        // clicking it must start DownActivity.
        reports.performItemClick(null, 4, 4);
        assertEquals(DownActivity.class.getName(), shadowOf(dealer).getNextStartedActivity().getComponent().getClassName());

        // A Vendor with flags off loses codes 3 and 4 from the transaction grid and codes 2, 4, 5
        // and 6 from the history grid.
        ReportServicesActivity vendor = openGrids("Vendor", "false");
        assertEquals(List.of("1", "5", "2"), codes(page(vendor, TransactionReportsFragment.class).gridView));
        assertEquals(List.of("7", "1", "3"), codes(page(vendor, HistoryReportsFragment.class).gridView));

        // A Member's history page keeps panelliner hidden even with every flag on.
        View panel = page(openGrids("Member", "true"), HistoryReportsFragment.class).rootView.findViewById(R.id.panelliner);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void dealersDownlineHistoryListsItsRetailersRecharge() throws Exception {
        // The vendor's recharge is posted first, so the dealer's downline history shows one row
        // naming the retailer as Ravi Kumar (9000000001).
        recharge("tok-vendor", "9876543210", "199");
        logIn("tok-dealer", "Dealer", "true");
        DownActivity screen = Robolectric.buildActivity(DownActivity.class).setup().get();
        ListView list = screen.listView;
        // The adapter is only set once the reply arrives, so the test waits for it before counting
        // rows.
        await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        String row = texts(list.getAdapter().getView(0, null, list));
        assertTrue(row, row.contains("Ravi Kumar (9000000001)") && row.contains("Airtel 9876543210  199") && row.contains("SUCCESS"));
    }

    @Test
    public void emptyHistoryShowsTheMessage() throws Exception {
        logIn("tok-vendor2", "Vendor", "true");
        Robolectric.buildActivity(DownActivity.class).setup();
        // For tok-vendor2 the screen shows a popup instead of rows; popup() ignores the progress
        // dialog, so the wait ends only on the message popup.
        await(() -> popup() != null && texts(popup().getWindow().getDecorView()).contains("No Record Found User!"));
    }

    @Test
    public void todayReportFiguresAddUpPerRoleReport() throws Exception {
        // Worked figures: the recharges are 100 and 50.50, making 150.50, and the dealer transfers
        // 300 to 9000000001. From an opening of 5000.00, adding 300.00 and taking away 150.50
        // gives 5149.50, which matches the expected closing with a difference of 0.00.
        recharge("tok-vendor", "9876543210", "100");
        recharge("tok-vendor", "9876543211", "50.50");
        post("transfer", "apitoken=tok-dealer&username=9000000001&amount=300");
        logIn("tok-vendor", "Vendor", "true");
        TodayReportActivity vendor = Robolectric.buildActivity(TodayReportActivity.class).setup().get();
        // The report has twelve label/value rows, and texts() joins every label and value with
        // '|'.
        await(() -> vendor.rows.getChildCount() == 12);
        assertEquals("User|9000000001|Role|Vendor|Opening balance|5000.00|Balance added|300.00|Balance transferred|0.00|"
                + "Old refunds added|0.00|Commission|0.00|Surcharge|0.00|Total recharge|150.50|Closing balance|5149.50|"
                + "Expected closing|5149.50|Difference|0.00|", texts(vendor.rows));

        logIn("tok-mdealer", "MDealer", "true");
        TodayReportActivity manager = Robolectric.buildActivity(TodayReportActivity.class).setup().get();
        await(() -> manager.rows.getChildCount() == 12);
        // The MDealer's report is also kept in AppCache.managerReport, with the MDealer's own
        // number as its user.
        assertEquals("9000000003", AppCache.managerReport.getUser());
        assertTrue(texts(manager.rows).startsWith("User|9000000003|Role|MDealer|Opening balance|100000.00|"));
    }
}
