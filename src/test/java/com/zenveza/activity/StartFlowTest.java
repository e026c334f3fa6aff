/*
 * Drives the intro, login, OTP and logout screens against a backend that a rule starts for each
 * test. Server replies arrive on the main looper, so every wait idles the looper up to 500 times
 * with 20 ms sleeps, roughly 10 s, until an activity starts or a popup shows. Singletons that keep
 * a session from an earlier test's application are cleared or repointed before use. setUp then
 * points a new SessionStore at this test's server URL.
 */
package com.zenveza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import com.zenveza.R;

import api.ProfileApiCaller;
import app.api.LoginManager;
import app.api.OtpVerifyRequest;
import app.core.AppConstants;
import app.home.HomeFragment;
import app.prefs.SessionStore;
import cache.AppCache;
import backend.StartApp;

/** Intro, login and OTP screens against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /** The stand-in backend for each test; it also forgets the dashboard a test's main screens leave. */
    @Rule
    public final MainScreenFixture.Backend backend = new MainScreenFixture.Backend();
    private SessionStore session;

    @Before
    public void setUp() throws Exception {
        // The request singletons keep the session store of the first test's application.
        LoginManager.instance = null;
        OtpVerifyRequest.instance = null;
        session = new SessionStore(RuntimeEnvironment.getApplication());
        // The rule gives each test its own server, so the domain is written again every time.
        session.setDomain(backend.server.url());
    }

    @Test
    public void introDoneOpensLogin() {
        WelcomeActivity intro = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // NEXT through the five slides, then DONE on the last one.
        for (int i = 0; i < 5; i++) {
            // The loop presses four NEXT buttons and then DONE on the fifth pass; button() matches
            // the label text exactly.
            button(intro, i < 4 ? "NEXT" : "DONE").performClick();
        }
        assertEquals(LoginActivity.class.getName(), started(intro).getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void loginSuccessOpensMainWithTheUsersSession() {
        LoginActivity login = login("9000000001", "1111");
        // Seed user 9000000001 with PIN 1111 logs in as Ravi with a balance of 5000, leaving the
        // session logged in and no longer on its first run.
        assertEquals(CustomMain.class.getName(), awaitStarted(login).getComponent().getClassName());
        assertEquals("Ravi", session.getFirstName());
        assertEquals("5000", session.getUserBalanceValue());
        assertTrue(session.isLoggedIn());
        assertFalse(session.isFirstTime());
    }

    @Test
    public void wrongPinShowsTheServersMessage() {
        // With wrong PIN 9999, no activity starts, the session stays logged out and the popup
        // shows the server's message.
        LoginActivity login = login("9000000001", "9999");
        assertTrue(awaitDialogTexts().contains("Invalid mobile number or PIN"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void emptyFieldsShowErrorsAndSendNothing() {
        // With both fields empty only the mobile error shows. After the mobile is filled, that
        // error hides and the PIN error shows, and no dialog has been created at all.
        LoginActivity login = login("", "");
        TextView errorMobile = login.findViewById(R.id.errorMobile);
        assertEquals(View.VISIBLE, errorMobile.getVisibility());
        assertEquals(login.getString(R.string.err_msg_number), errorMobile.getText().toString());

        ((EditText) login.findViewById(R.id.input_mobile)).setText("9000000001");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(View.GONE, errorMobile.getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.errorPin).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unverifiedDeviceGoesThroughOtpToMain() {
        // The member's device is not verified: LOGINOTP opens the OTP screen without a token.
        LoginActivity login = login("9000000005", "5555");
        // Member 9000000005 is sent to the OTP screen without being logged in.
        assertEquals(OTPActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
        assertFalse(session.isLoggedIn());

        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class).setup().get();
        // An empty OTP gives a local error, 000000 gets the server's "Invalid OTP" popup, and
        // 123456 opens main with the member's token stored.
        otp.findViewById(R.id.btn_verify).performClick();
        assertEquals("Enter the OTP", ((TextView) otp.findViewById(R.id.errorOtp)).getText().toString());
        EditText input = otp.findViewById(R.id.input_otp);
        input.setText("000000");
        otp.findViewById(R.id.btn_verify).performClick();
        assertTrue(awaitDialogTexts().contains("Invalid OTP"));

        input.setText("123456");
        otp.findViewById(R.id.btn_verify).performClick();
        assertEquals(CustomMain.class.getName(), awaitStarted(otp).getComponent().getClassName());
        assertTrue(session.isOtpVerified());
        assertTrue(session.isLoggedIn());
        assertEquals("tok-member", session.getUserApiToken());
    }

    @Test
    public void theNextUserAfterALogoutSeesTheirOwnDashboard() {
        // The profile caller keeps the first test's application: point it at this one's session.
        ProfileApiCaller.getInstance(RuntimeEnvironment.getApplication()).session = session;
        // Waiting for user_id makes sure the first user's profile reply has been stored before
        // logging out.
        awaitStarted(login("9000000001", "1111"));
        CustomMain first = Robolectric.buildActivity(CustomMain.class).setup().get();
        MainScreenFixture.await(() -> session.get("user_id", null) != null);
        first.headerView.findViewById(R.id.my_logout).performClick();

        awaitStarted(login("9000000003", "3333"));
        // Emptying providerList lets the wait below tell when the second dashboard has loaded. The
        // wait also stops on noInternet, which is then asserted false.
        AppCache.providerList = new ArrayList<>();
        CustomMain second = Robolectric.buildActivity(CustomMain.class).setup().get();
        MainScreenFixture.await(() -> second.noInternet || AppCache.providerList.size() > 0);
        assertFalse(second.noInternet);
        HomeFragment home = (HomeFragment) second.getSupportFragmentManager().findFragmentById(R.id.rootLayout);
        // The balance shown must be the second user's 100000.0 with the rupee prefix, not the
        // first user's 5000.
        assertEquals(AppConstants.rupeePrefix + "100000.0", ((TextView) home.rootView.findViewById(R.id.bal)).getText().toString());
    }

    private static LoginActivity login(String mobile, String pin) {
        return MainScreenFixture.submitLogin(mobile, pin);
    }

    /**
     * Only touchable views are searched, so a button has to be visible and clickable to be found.
     */
    private static Button button(Activity activity, String text) {
        for (View view : activity.getWindow().getDecorView().getTouchables()) {
            if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
                return (Button) view;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Volley replies arrive on the main looper: idle it until the activity starts another. */
    private static Intent awaitStarted(Activity activity) {
        // The loop runs 500 idle-and-sleep turns, about 10 s. The return after fail is never
        // reached but is needed for the method to return a value.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = started(activity);
            if (intent != null) {
                return intent;
            }
            sleep();
        }
        fail("no activity started");
        return null;
    }

    /** The texts of the latest dialog once it is a popup (not the progress dialog). */
    private static List<String> awaitDialogTexts() {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ScreenTestSupport.popup();
            if (dialog != null) {
                return StartApp.visibleTexts(dialog.getWindow().getDecorView());
            }
            sleep();
        }
        fail("no popup shown");
        return null;
    }

    /**
     * An interruption becomes an AssertionError, so the waiting helpers need not declare
     * InterruptedException.
     */
    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
