/*
 * Runs a money transfer from sender lookup to the transfer screen, against a StandInServer started
 * for each test and a saved vendor login pointed at it. openTransfer chains three activities by
 * hand: submitting a sender mobile starts the tabs screen, and clicking its first list row starts
 * the transfer screen, each built from the intent the previous screen started. Dialog texts are
 * read and buttons pressed through collect, a recursive walk over a dialog's views. Tests then
 * check both what the screen shows and the dmrbalance the server stores.
 */
package com.zenveza.ipaydmr.activity;

import static com.zenveza.activity.MainScreenFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenveza.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.api.SenderDetailsRequest;
import app.prefs.SessionStore;
import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IPayTransferActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void start() throws Exception {
        SenderDetailsRequest.instance = null; // it writes the session of the context it was made with
        server = StandInServer.start(0);
        SessionStore store = new SessionStore(ctx);
        store.setDomain(server.url());
        // The login is saved with token tok-vendor before any screen is built, so the screens'
        // requests carry it.
        store.saveLogin("login", "tok-vendor", "0");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Every text of the dialogs shown so far, joined by "|"; press(text) clicks that button of the latest one. */
    public static String shownTexts() {
        StringBuilder out = new StringBuilder();
        // Walks every dialog shown so far, not only the latest, so texts from earlier popups stay
        // in the result and contains() checks still match them.
        for (Dialog d : ShadowDialog.getShownDialogs()) collect(d.getWindow().getDecorView(), out, null);
        return out.toString();
    }

    /**
     * Only the latest dialog is searched. If no button matches, nothing is clicked and no error is
     * raised.
     */
    public static void press(String text) {
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder(), text);
    }

    private static void collect(View v, StringBuilder out, String click) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
            // Every Button whose text equals click is pressed. With click null no button matches,
            // since equals(null) is false.
            if (v instanceof Button && ((TextView) v).getText().toString().equals(click)) v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out, click);
    }

    /** Sender mobile on the money-transfer screen, then the first beneficiary of the list. */
    private IPayTransferActivity openTransfer(String sender) {
        MoneyIPayActivity home = Robolectric.buildActivity(MoneyIPayActivity.class).setup().get();
        ((EditText) home.findViewById(R.id.input_mobile)).setText(sender);
        home.findViewById(R.id.btn_submit).performClick();
        // await returns the started intent, and the tabs screen is built from it so it gets the
        // sender's extras.
        Intent tabs = await(() -> shadowOf(home).getNextStartedActivity());
        IPayTabsActivity list = Robolectric.buildActivity(IPayTabsActivity.class, tabs).setup().get();
        ListView rows = list.findViewById(R.id.list);
        // The list fills only after the server replies, so the test waits for a row before
        // clicking the first one.
        await(() -> rows.getCount() > 0);
        shadowOf(rows).performItemClick(0);
        return Robolectric.buildActivity(IPayTransferActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static String text(IPayTransferActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void transferWithinTheLimitsDebitsTheDmrBalanceShowsSuccessAndBackReturnsToTheList() {
        IPayTransferActivity screen = openTransfer("9800000001");
        assertEquals("Suresh Kumar", text(screen, R.id.acname));
        // Worked numbers: the limit starts at 3000.0 and, after a 500 transfer, reads 2500.0. The
        // vendor's dmrbalance on the server falls from 2000 to 1500.
        assertEquals(ctx.getString(R.string.AVAILLIMIT) + "3000.0", text(screen, R.id.limit));
        ((EditText) screen.findViewById(R.id.input_amt)).setText("500");
        screen.findViewById(R.id.btn_transfer).performClick();
        // Pressing Continue confirms the transfer, and the success popup then names the amount,
        // beneficiary, account and mode.
        press(ctx.getString(R.string.Continue));
        await(() -> shownTexts().contains("IMPS sent"));
        assertTrue(shownTexts().contains(ctx.getString(R.string.success) + "|₹ 500 to Suresh Kumar (30011223344) by IMPS sent"));
        assertEquals(1500, StandInServer.num(server.find("users", "mobile", "9000000001").get("dmrbalance")), 0);
        await(() -> text(screen, R.id.limit).endsWith("2500.0"));
        // Back from the transfer screen must start the tabs screen again.
        screen.onBackPressed();
        assertEquals(IPayTabsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void amountsBelowTheMinimumOrAboveTheLimitsAreRefusedWithTheirMessages() throws InterruptedException {
        IPayTransferActivity screen = openTransfer("9800000001");
        EditText amount = screen.findViewById(R.id.input_amt);
        // 50 is below the 100 minimum. 4000 is above the 3000 limit, so the error shows the limit
        // and pressing transfer leaves the button visible.
        amount.setText("50");
        assertEquals("Minimum transfer amount is ₹ 100", text(screen, R.id.errorinputAmt));
        amount.setText("4000");
        assertEquals(ctx.getString(R.string.AVAILLIMIT) + "3000", text(screen, R.id.errorinputAmt));
        screen.findViewById(R.id.btn_transfer).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_transfer).getVisibility());

        // A KYC sender passes the screen's own 49999 ceiling; the server holds it to its maximum.
        IPayTransferActivity kyc = openTransfer("9800000002");
        ((EditText) kyc.findViewById(R.id.input_amt)).setText("30000");
        // For sender 9800000002, a 30000 transfer gets a FAILED popup giving the 25000 maximum,
        // and dmrbalance stays at 2000.
        kyc.findViewById(R.id.btn_transfer).performClick();
        press(ctx.getString(R.string.Continue));
        await(() -> shownTexts().contains("FAILED|Maximum transfer amount is ₹ 25000"));
        assertEquals(2000, StandInServer.num(server.find("users", "mobile", "9000000001").get("dmrbalance")), 0);
        // a failure sends no refresh, whose own failed reply (no PIN is stored) would start another
        int shown = ShadowDialog.getShownDialogs().size();
        // The loop idles for 25 turns of 20 ms, about half a second, so any late reply can arrive;
        // the count of shown dialogs must not grow.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
