/*
 * Runs the same payment scenarios over five bill screens. A table drives them, giving each
 * screen's class, number field, error view, operator code and service type. Each test logs a
 * vendor in against a fresh local server, fills the number and amount fields through
 * ScreenTestSupport helpers and answers the confirmation popup. Results are read from the popup
 * text, from the server's stored users and transactions, and from the screen's own balance and
 * fields.
 */
package com.zenveza.activity;

import static com.zenveza.activity.ScreenTestSupport.login;
import static com.zenveza.activity.ScreenTestSupport.open;
import static com.zenveza.activity.ScreenTestSupport.popup;
import static com.zenveza.activity.ScreenTestSupport.press;
import static com.zenveza.activity.ScreenTestSupport.submit;
import static com.zenveza.activity.ScreenTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.zenveza.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.core.AppConstants;
import backend.StandInServer;

/** Postpaid, water, broadband, landline and gas payments through each screen's own button. */
@RunWith(RobolectricTestRunner.class)
public class BillPayScreensTest {
    /** Screen, number field, its error view, seed operator code, service type. */
    private static final Object[][] SCREENS = {
            {PostpaidActivity.class, R.id.input_postpaidnumber, R.id.errorpostpaidNumber, "ATP", "Postpaid"},
            {WaterBillActivity.class, R.id.input_number, R.id.errorNumber, "DJB", "Water Bill"},
            {BroadbandActivity.class, R.id.input_number, R.id.errorNumber, "ABB", "Broadband"},
            {LandlineActivity.class, R.id.input_postpaidnumber, R.id.errorpostpaidNumber, "BLL", "Landline"},
            {GasActivity.class, R.id.input_number, R.id.errorNumber, "IGL", "Gas"},
    };

    /**
     * Started anew for each test, so every test begins from the server's initial users and an
     * empty transaction list.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        login(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Unpacks a SCREENS row: index 0 is the activity class, index 4 the service type and index 3
     * the operator code, and "Op" is passed as the operator name.
     */
    @SuppressWarnings("unchecked")
    private Activity open(Object[] screen) {
        return ScreenTestSupport.open((Class<Activity>) screen[0], (String) screen[4], (String) screen[3], "Op");
    }

    /**
     * Reads the balance of the user whose token is tok-vendor from the server's users table.
     */
    private double balance() {
        return StandInServer.num(server.find("users", "token", "tok-vendor").get("balance"));
    }

    @Test
    public void validPaymentDebitsBalanceAndShowsSuccess() throws Exception {
        // One running balance carries across the loop: five screens paying 100 each leave 4500
        // after the last.
        double expected = 5000;
        for (Object[] screen : SCREENS) {
            Activity activity = open(screen);
            // The last two arguments are the amount and its confirmation. They match here, so
            // validation passes and the popup appears.
            submit(activity, (int) screen[1], "1234567", "100", "100");
            String result = press(popup(), activity.getString(R.string.Continue));
            expected -= 100;
            assertTrue(screen[4] + ": " + result, result.contains("|SUCCESS|"));
            assertEquals(expected, balance(), 0);
            // The screen shows the rupee prefix followed by the double, so the first payment shows
            // the prefix plus 4900.0.
            assertEquals(AppConstants.rupeePrefix + expected, text(activity, R.id.balance));
            // A successful payment empties the number field.
            assertEquals("", text(activity, (int) screen[1]));
        }
        // One stored transaction per screen.
        assertEquals(SCREENS.length, server.list("transactions").size());
    }

    @Test
    public void amountAboveBalanceShowsFailed() throws Exception {
        for (Object[] screen : SCREENS) {
            Activity activity = open(screen);
            // 9999 is above the 5000 balance, so the server refuses the payment and the balance
            // stays unchanged.
            submit(activity, (int) screen[1], "1234567", "9999", "9999");
            String result = press(popup(), activity.getString(R.string.Continue));
            assertTrue(screen[4] + ": " + result, result.contains("|FAILED|Insufficient balance|"));
            assertEquals(5000, balance(), 0);
        }
    }

    @Test
    public void emptyNumberAndAmountMismatchShowErrorsAndSendNothing() {
        for (Object[] screen : SCREENS) {
            Activity activity = open(screen);
            // An empty number shows the screen's own error view and no confirmation popup, which
            // popup() reports as null.
            submit(activity, (int) screen[1], "", "100", "100");
            assertEquals(View.VISIBLE, activity.findViewById((int) screen[2]).getVisibility());
            assertNull(popup());
            // Amounts 100 and 10 disagree, so the shared confirmation error appears instead of the
            // popup.
            submit(activity, (int) screen[1], "1234567", "100", "10");
            assertEquals(activity.getString(R.string.err_msg_confamount), text(activity, R.id.errorinputConf));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.errorinputConf).getVisibility());
            assertNull(popup());
        }
        // Validation failures never reach the server.
        assertTrue(server.list("transactions").isEmpty());
    }

    @Test
    public void cancelClearsTheFields() throws Exception {
        for (Object[] screen : SCREENS) {
            Activity activity = open(screen);
            submit(activity, (int) screen[1], "1234567", "100", "100");
            // Cancel resets the number, amount and confirmation fields. Concatenating the three
            // checks that all are empty at once.
            press(popup(), activity.getString(R.string.cancel));
            assertEquals("", text(activity, (int) screen[1]) + text(activity, R.id.input_amount)
                    + text(activity, R.id.input_conf));
        }
        assertTrue(server.list("transactions").isEmpty());
    }

    /** "STD-number" sends the STD code as field1; "040-" and "-" send an empty number instead of crashing. */
    @Test
    public void landlineSplitsTheStdCode() throws Exception {
        // SCREENS[3] is the landline row.
        Activity activity = open(SCREENS[3]);
        submit(activity, R.id.input_postpaidnumber, "040-2345678", "100", "100");
        assertTrue(press(popup(), activity.getString(R.string.Continue)).contains("|SUCCESS|"));
        for (String typed : new String[]{"040-", "-"}) {
            submit(activity, R.id.input_postpaidnumber, typed, "100", "100");
            // With nothing after the dash, an empty number is sent, and the server answers FAILED
            // with Invalid number and stores no transaction.
            assertTrue(press(popup(), activity.getString(R.string.Continue)).contains("|FAILED|Invalid number|"));
        }
        Map<String, Object> first = server.list("transactions").get(0);
        // The first transaction splits 040-2345678 at the dash: number 2345678 and field1 040.
        assertEquals("2345678/040", first.get("number") + "/" + first.get("field1"));
        assertEquals(1, server.list("transactions").size());
    }
}
