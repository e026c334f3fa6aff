/*
 * Exercises the recharge-bill and electricity screens against a local server: picking operator
 * options, fetching a bill, validating fields and amount limits, and paying. setUp logs in and
 * rebuilds the session's provider config from the server's operator list, so each screen finds its
 * dropdown options. Helpers read the visible text of popups and wait for replies that arrive
 * asynchronously. Balances are read back from the server to check which payments debited the
 * account.
 */
package com.zenveza.activity;

import static com.zenveza.activity.MainScreenFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zenveza.activity.ScreenTestSupport.open;
import static com.zenveza.activity.ScreenTestSupport.popup;
import static com.zenveza.activity.ScreenTestSupport.press;
import static com.zenveza.activity.ScreenTestSupport.submit;
import static com.zenveza.activity.ScreenTestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenveza.R;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.SessionStore;
import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BillPaymentTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        ScreenTestSupport.login(server);
        // The operator config as the account reply carries it: providers plus their dropdown options.
        JSONArray providers = new JSONArray(StandInServer.GSON.toJson(server.list("operators")));
        // Each option is tagged with its provider's opcode, so the flat fieldone list can be
        // narrowed back to one operator, as the picker count of 2 relies on.
        JSONArray fieldOne = new JSONArray();
        for (int i = 0; i < providers.length(); i++) {
            JSONArray options = providers.getJSONObject(i).optJSONArray("fieldoneoptions");
            // Providers without fieldoneoptions are skipped by the null check.
            for (int j = 0; options != null && j < options.length(); j++) {
                fieldOne.put(options.getJSONObject(j).put("opcode", providers.getJSONObject(i).getString("opcode")));
            }
        }
        // parseProviders receives the config as a JSON string holding providers, fieldone and an
        // empty fieldtwo list.
        new SessionStore(RuntimeEnvironment.getApplication()).parseProviders(new JSONObject().put("providers", providers)
                .put("fieldone", fieldOne).put("fieldtwo", new JSONArray()).toString());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Visible texts of the view tree, joined by "|". */
    private static String texts(View view) {
        // A view adds its text only when it is a TextView that is shown. Children are visited in
        // order, so a popup reads top to bottom, for example "Title|Message|Continue|".
        StringBuilder all = new StringBuilder(view instanceof TextView && view.isShown() ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Presses the screen's button and waits for the next popup containing the expected text. */
    private static String click(Activity screen, int button, String expected) throws InterruptedException {
        // The current popup is remembered so the wait accepts only a newly shown one.
        Dialog before = popup();
        screen.findViewById(button).performClick();
        // popup() is called again on each poll because the latest dialog changes while waiting.
        await(() -> popup() != null && popup() != before && texts(popup().getWindow().getDecorView()).contains(expected));
        return texts(popup().getWindow().getDecorView());
    }

    private double balance() {
        return StandInServer.num(server.find("users", "token", "tok-vendor").get("balance"));
    }

    @Test
    public void fastagBillIsPickedFetchedAndPaidAndAnUnknownNumberHasNoBill() throws Exception {
        // Vehicle Class is a required dropdown: once picked, the bill is paid
        RechargeBillActivity rb = open(RechargeBillActivity.class, "FASTag", "FTI", "ICICI FASTag");
        // The search button opens the option picker dialog.
        rb.findViewById(R.id.search).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(R.id.banklist);
        assertEquals(2, list.getAdapter().getCount());   // this operator's options only
        ((EditText) picker.findViewById(R.id.search_field)).setText("CAR");
        // Typing CAR narrows the list to one option, which becomes item 0.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("Car / Jeep / Van", text(rb, R.id.drop_field_one));

        ((EditText) rb.findViewById(R.id.input_postpaidnumber)).setText("MH12AB1234");
        rb.findViewById(R.id.view_bill).performClick();
        // The bill reply arrives asynchronously, so the test waits for the customer name to be
        // filled.
        await(() -> text(rb, R.id.bill_cust_name).equals("Priya Singh"));
        assertEquals("₹ 500", text(rb, R.id.b_amt));
        assertEquals("Bill Due Date : 20250630", text(rb, R.id.b_due));
        // The pay button is visible once a bill has been shown.
        assertEquals(View.VISIBLE, rb.findViewById(R.id.recharge).getVisibility());

        rb.findViewById(R.id.recharge).performClick();
        // The recharge uses the fetched amount of 500, and 5000 minus 500 leaves 4500.
        assertTrue(press(popup(), "Continue").contains("Recharge of 500 to MH12AB1234 done"));
        assertEquals(4500, balance(), 0);
        assertEquals("₹ 4500.0", text(rb, R.id.balance));
        Map<String, Object> txn = server.list("transactions").get(0);
        // The picked option is sent as field1 with the value VC4, not the label shown on screen.
        assertEquals("VC4", txn.get("field1"));

        ((EditText) rb.findViewById(R.id.input_postpaidnumber)).setText("MH01ZZ9999");
        // An unknown vehicle number ends in a popup carrying the R.string.something text.
        click(rb, R.id.view_bill, rb.getString(R.string.something));
    }

    @Test
    public void aRequiredTextFieldIsAskedForAndThenPaid() throws Exception {
        RechargeBillActivity rb = open(RechargeBillActivity.class, "DTH CONNECTION", "TSN", "Tata Play New Connection");
        // The number and the matching amounts are valid, so only the empty field1 blocks the
        // payment.
        submit(rb, R.id.input_postpaidnumber, "9876543210", "2000", "2000");
        assertEquals(View.VISIBLE, rb.findViewById(R.id.errorinputfield1).getVisibility());
        assertEquals("invalid Pincode", text(rb, R.id.errorinputfield1));
        // No confirmation popup appears while the required field is empty.
        assertNull(popup());
        ((EditText) rb.findViewById(R.id.input_field1)).setText("110001");
        rb.findViewById(R.id.recharge).performClick();
        assertTrue(press(popup(), "Continue").contains("SUCCESS"));
        // The 2000 payment is debited from the 5000 balance.
        assertEquals(3000, balance(), 0);
        assertEquals("110001", server.list("transactions").get(0).get("field1"));
    }

    @Test
    public void rechargeAmountMustLieWithinTheOperatorLimits() {
        RechargeBillActivity rb = open(RechargeBillActivity.class, "DTH CONNECTION", "TSN", "Tata Play New Connection");
        EditText amount = rb.findViewById(R.id.input_amount);
        View error = rb.findViewById(R.id.errorinputAmount);
        // The error updates as the amount is typed, with no button pressed: 500 and 5001 are
        // refused and 2000 is accepted.
        amount.setText("500");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("invalid Connection Amount", text(rb, R.id.errorinputAmount));
        amount.setText("2000");
        assertEquals(View.GONE, error.getVisibility());
        amount.setText("5001");
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    /** Picks the division, fetches the bill of the account and waits for its amount. */
    private static void fetch(ElectricityActivity el, String account, String amount) throws InterruptedException {
        Spinner division = el.findViewById(R.id.drop_field_one);
        // Position 1 is the first real option, since position 0 is the label.
        division.setSelection(1);
        // Idling the main looper lets the selection listener run before the bill is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) el.findViewById(R.id.input_accountnumber)).setText(account);
        el.findViewById(R.id.view_bill).performClick();
        // The wait needs both the expected amount and a visible pay section, so values left from a
        // previous bill do not satisfy it.
        await(() -> text(el, R.id.b_amt).equals("Bill Amount : ₹ " + amount) && el.findViewById(R.id.pay).getVisibility() == View.VISIBLE);
    }

    private static String pay(ElectricityActivity el, String amount, String expected) throws InterruptedException {
        ((EditText) el.findViewById(R.id.input_amount)).setText(amount);
        // Returns the popup text once it contains the expected status.
        return click(el, R.id.pay_btn, expected);
    }

    @Test
    public void electricityBillIsFetchedAndPaidWithinTheBillRules() throws Exception {
        ElectricityActivity el = open(ElectricityActivity.class, "Electricity", "BSE", "BSES Rajdhani");
        Spinner division = el.findViewById(R.id.drop_field_one);
        assertEquals(3, division.getAdapter().getCount());   // the label, then this operator's two options
        assertEquals("South Delhi", division.getAdapter().getItem(1));

        fetch(el, "100000002", "2400");
        // This account's bill has no summary, so the status line stays hidden.
        assertEquals(View.GONE, el.findViewById(R.id.b_status).getVisibility());
        fetch(el, "100000001", "1250");
        assertEquals("Bill Summary : Domestic, 2 kW", text(el, R.id.b_status));
        assertEquals(View.VISIBLE, el.findViewById(R.id.b_status).getVisibility());
        assertEquals("Bill Due Date : 20/06/2025", text(el, R.id.b_due));

        // 1300 is above the 1250 bill, so the payment is refused.
        assertTrue(pay(el, "1300", "FAILED").contains("Amount above the bill maximum of 1250"));
        // Each attempt starts from a fresh fetch of the same bill.
        fetch(el, "100000001", "1250");
        assertTrue(pay(el, "1000", "FAILED").contains("Part payment not accepted: pay 1250"));
        // Neither refusal changed the 5000 balance.
        assertEquals(5000, balance(), 0);
        fetch(el, "100000001", "1250");
        pay(el, "1250", "SUCCESS");
        assertEquals(3750, balance(), 0);
        Map<String, Object> txn = server.list("transactions").get(0);
        // The stored number carries a trailing "|" after the account number.
        assertEquals("100000001|", txn.get("number"));
        // field1 holds the division's code, SD, not its label.
        assertEquals("SD", txn.get("field1"));

        fetch(el, "100000002", "2400");
        pay(el, "1000", "SUCCESS");   // this bill takes part payments; the rest stays due
        // After 1000 of 2400 is paid, the fetched bill shows the remaining 1400.
        fetch(el, "100000002", "1400");
    }
}
