/*
 * Checks the main screen: a header and toolbar filled from the session, the account request that
 * loads operators, no-internet handling, drawer navigation, logout and the double-press back exit.
 * A class-wide Backend rule shares one server across all tests. Each test logs a user in through
 * MainScreenFixture.login, passing extra session values, before building the activity. reset
 * empties the cached provider list, so each test watches operator loading from an empty cache.
 */
package com.zenveza.activity;

import static com.zenveza.activity.MainScreenFixture.await;
import static com.zenveza.activity.MainScreenFixture.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenveza.R;
import com.zenveza.activity.MainScreenFixture.Backend;
import com.zenveza.language.ChangeLanguage;
import com.zenveza.plan.activity.PlanActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import api.ApiCaller;
import api.HomeApiCaller;
import app.prefs.SessionStore;
import backend.StandInServer;
import cache.AppCache;

@RunWith(RobolectricTestRunner.class)
public class CustomMainTest {
    /**
     * As a ClassRule, one server serves the whole class rather than one per test.
     */
    @ClassRule
    public static final Backend backend = new Backend();

    @Before
    public void reset() {
        // AppCache.providerList is static and outlives a test, and emptying it keeps the size wait
        // below from passing on an earlier test's data.
        AppCache.providerList = new ArrayList<>();
    }

    private static CustomMain open() {
        // setup() takes the activity through create, start and resume, so popups shown at startup
        // are already on screen.
        return Robolectric.buildActivity(CustomMain.class).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void headerShowsTheSessionAndTheAccountRequestLoadsTheOperators() {
        // The extra pairs are session keys and values. offers_enabled with a title makes the
        // screen show an offers popup under that title.
        login(backend.server, "9000000002", "offers_enabled", "true", "offers_title", "Big offers");
        CustomMain main = open();
        assertEquals("Sita Devi", text(main.headerView, R.id.name));
        assertEquals("Sita Traders", text(main.headerView, R.id.outletname));
        assertEquals("9000000002", text(main.toolbar, R.id.no));
        assertEquals(main.getString(R.string.title_nav_dist_panel), text(main.headerView, R.id.panel));
        assertEquals(View.VISIBLE, main.headerView.findViewById(R.id.my_panel).getVisibility());
        // The latest dialog is the offers popup, titled from the session.
        assertEquals("Big offers", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());

        // Operators arrive asynchronously, so the test waits until the cache holds as many as the
        // server lists.
        await(() -> AppCache.providerList.size() == backend.server.list("operators").size());
        assertFalse(main.noInternet);
        // the callers keep the first test's application, so their own session is read
        assertTrue(ApiCaller.getInstance(main).session.getProvidersJson().contains("\"providers\""));
        // Once its request completes, the home caller's session holds the whatsapp value from the
        // server's first settings row.
        SessionStore stored = HomeApiCaller.getInstance(main).session;
        await(() -> stored.getWhatsappValue().length() > 0);
        assertEquals(StandInServer.str(backend.server.list("settings").get(0).get("whatsapp")), stored.getWhatsappValue());
    }

    @Test
    public void aRefusedAccountRequestShowsTheNoInternetScreenUntilAnAcceptedOne() {
        // A stale token makes the server refuse the account request.
        SessionStore session = login(backend.server, "9000000001", "token", "stale");
        CustomMain main = open();
        await(() -> main.noInternet);
        // The drawer layout is absent while the no-internet screen is shown.
        assertNull(main.findViewById(R.id.drawer_layout));
        // The user's real token is stored from the server's data, then a fresh fetch restores the
        // normal layout.
        session.put("token", StandInServer.str(backend.server.find("users", "mobile", "9000000001").get("token")));
        main.fetchAccountData();
        await(() -> !main.noInternet);
        assertNotNull(main.findViewById(R.id.drawer_layout));
    }

    @Test
    public void aScreenRestoredFromSavedStateBuildsItsViewsOnce() {
        login(backend.server, "9000000002", "offers_enabled", "true", "offers_title", "Big offers");
        // Passing a Bundle builds the screen as if restored from saved state. Exactly one offers
        // popup must follow, not one per view build.
        Robolectric.buildActivity(CustomMain.class).setup(new Bundle());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> shows(d.getWindow().getDecorView(), "Big offers")).count());
    }

    @Test
    public void offlineShowsTheNoInternetPopup() {
        login(backend.server, "9000000001");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, opening the screen shows the no-internet popup right away.
        shadowOf(cm).setActiveNetworkInfo(null);
        CustomMain main = open();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.no_internet_connection)));
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly. Visibility is
     * not checked, so hidden views count too.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void everyDrawerItemOpensItsScreen() {
        login(backend.server, "9000000002");
        CustomMain main = open();
        // Each drawer view id is paired with the activity class it must start.
        Object[][] items = {
                {R.id.my_profile, MainProfileActivity.class}, {R.id.my_panel, PanelActivity.class},
                {R.id.my_accountreport, TodayReportActivity.class}, {R.id.my_transactions, ReportsActivity.class},
                {R.id.my_traiffplans, PlanActivity.class}, {R.id.my_kyc, KycActivity.class},
                {R.id.my_notification, NotificationsActivity.class}, {R.id.my_QRCode, QRCodeActivity.class},
                {R.id.my_tollfree, DthTollfreeActivity.class}, {R.id.my_change_password, ChangePasswordActivity.class},
                {R.id.my_contactus, ContactUsActivity.class}, {R.id.my_about_us, AboutUsActivity.class},
                {R.id.my_share_feedback, FeedbackActivity.class}, {R.id.my_settings, SettingsActivity.class},
                {R.id.my_language, ChangeLanguage.class}};
        for (Object[] item : items) {
            main.headerView.findViewById((Integer) item[0]).performClick();
            // getNextStartedActivity consumes the recorded intents one at a time, so each click is
            // matched to its own intent.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
        }
        // settings and language finish the main screen (the language screen reopens it)
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutEndsTheSessionAndClosesTheMainScreen() {
        SessionStore session = login(backend.server, "9000000001");
        CustomMain main = open();
        main.headerView.findViewById(R.id.my_logout).performClick();
        assertTrue(main.isFinishing());
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void backExitsOnlyOnASecondPressWithinTwoSeconds() {
        login(backend.server, "9000000001");
        CustomMain main = open();
        // The timestamp is static, and resetting it keeps a press from an earlier test from
        // counting as the first one here.
        CustomMain.lastBackPressTime = 0;
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // The first press only shows the exit toast.
        assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
