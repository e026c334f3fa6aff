/*
 * Tests the UPI payment screen against the backend of the MainScreenFixture.Backend rule. Setup
 * logs in the UPI-enabled vendor and opens the screen from the first home tile, building it with
 * that tile's intent. Each test enters an amount through pay. An accepted amount must start a UPI
 * link, and its success result must leave the order PAID and the vendor credited; amounts outside
 * the limits must only put an error on the field.
 */
package com.zenveza.usingupi.activity;

import static com.zenveza.activity.MainScreenFixture.await;
import static com.zenveza.activity.MainScreenFixture.loginFromScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.zenveza.R;
import com.zenveza.activity.CustomMain;
import com.zenveza.activity.MainScreenFixture;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.home.HomeFragment;
import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UsingUPIActivityTest {
    @Rule
    public final MainScreenFixture.Backend backend = new MainScreenFixture.Backend();
    private StandInServer server;
    private UsingUPIActivity screen;

    @Before
    public void openScreen() throws Exception {
        server = backend.server;
        // the seed Vendor with UPI: its login reply carries the UPI flag and limits (10 to 2000)
        loginFromScreen(server, "9000000006", "6666");
        CustomMain main = Robolectric.buildActivity(CustomMain.class).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.rootLayout);
        home.gridView.performItemClick(null, 0, 21);   // the UPI tile comes first
        Intent tile = shadowOf(main).getNextStartedActivity();
        assertEquals(UsingUPIActivity.class.getName(), tile.getComponent().getClassName());
        screen = Robolectric.buildActivity(UsingUPIActivity.class, tile).setup().get();
    }

    @Test
    public void orderOpensTheUpiLinkAndTheCallbackCreditsThePayment() {
        pay("150");
        Intent upi = await(() -> shadowOf(screen).peekNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, upi.getAction());
        // The UPI link's query carries the order id in tr and the amount in am. The order id is
        // kept so the response can refer to it and the order can be looked up afterwards.
        String orderId = Uri.parse(upi.getDataString()).getQueryParameter("tr");
        assertEquals("150", Uri.parse(upi.getDataString()).getQueryParameter("am"));
        assertTrue(screen.orderText.getText().toString().contains(orderId));

        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The link was started for a result, so receiveResult hands the response back against that
        // same intent. Its txnRef repeats the order id read from the link.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=T9&responseCode=00&Status=SUCCESS&txnRef=" + orderId));
        await(() -> screen.orderText.getText().toString().startsWith("Payment of 150") ? true : null);
        assertEquals("PAID", server.find("upiorders", "orderId", orderId).get("status"));
        Map<String, Object> vendor = server.find("users", "mobile", "9000000006");
        assertEquals(300, StandInServer.num(vendor.get("balance")), 0.001);
    }

    @Test
    public void amountOutsideTheUpiLimitsIsRefused() {
        // 5 is below and 2500 above the 10 to 2000 limits, and an empty field gives no amount.
        // Each one must leave an error on the amount field.
        for (String amount : new String[]{"5", "2500", ""}) {
            pay(amount);
            assertNotNull(((EditText) screen.findViewById(R.id.input_amount)).getError());
        }
        assertNull(shadowOf(screen).peekNextStartedActivity());
        assertTrue(server.list("upiorders").isEmpty());
    }

    /**
     * Idling the main looper after the click runs the work the click posted, so the caller's
     * checks see its result.
     */
    private void pay(String amount) {
        ((EditText) screen.findViewById(R.id.input_amount)).setText(amount);
        screen.findViewById(R.id.btn_proceed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
