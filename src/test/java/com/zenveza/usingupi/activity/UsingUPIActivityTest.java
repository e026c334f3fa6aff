package com.zenveza.usingupi.activity;

import static com.zenveza.activity.MainScreenFixture.await;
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

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.prefs.SessionStore;
import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UsingUPIActivityTest {
    private StandInServer server;
    private UsingUPIActivity screen;

    @Before
    public void openScreen() throws Exception {
        server = StandInServer.start(0);
        SessionStore session = new SessionStore(RuntimeEnvironment.getApplication());
        session.put("action", "login");
        session.put("token", "tok-vendor");
        session.setPgUpiMinAmount("10");
        session.setPgUpiMaxAmount("2000");
        session.setDomain(server.url());
        screen = Robolectric.buildActivity(UsingUPIActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void orderOpensTheUpiLinkAndTheCallbackCreditsThePayment() {
        pay("150");
        Intent upi = await(() -> shadowOf(screen).peekNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, upi.getAction());
        String orderId = Uri.parse(upi.getDataString()).getQueryParameter("tr");
        assertEquals("150", Uri.parse(upi.getDataString()).getQueryParameter("am"));
        assertTrue(screen.orderText.getText().toString().contains(orderId));

        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=T9&responseCode=00&Status=SUCCESS&txnRef=" + orderId));
        await(() -> screen.orderText.getText().toString().startsWith("Payment of 150") ? true : null);
        assertEquals("PAID", server.find("upiorders", "orderId", orderId).get("status"));
        Map<String, Object> vendor = server.find("users", "token", "tok-vendor");
        assertEquals(5150, StandInServer.num(vendor.get("balance")), 0.001);
    }

    @Test
    public void amountOutsideTheUpiLimitsIsRefused() {
        for (String amount : new String[]{"5", "2500", ""}) {
            pay(amount);
            assertNotNull(((EditText) screen.findViewById(R.id.input_amount)).getError());
        }
        assertNull(shadowOf(screen).peekNextStartedActivity());
        assertTrue(server.list("upiorders").isEmpty());
    }

    private void pay(String amount) {
        ((EditText) screen.findViewById(R.id.input_amount)).setText(amount);
        screen.findViewById(R.id.btn_proceed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
