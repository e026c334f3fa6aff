/*
 * Drives the user-creation and low-balance list screens against a local server, with the session
 * set up by hand as a dealer allowed to create vendors. openCreate waits until the package spinner
 * holds the expected number of entries, so each test starts after the package request has
 * answered. openList likewise waits until the list adapter exists. Form tests fill every field,
 * then make one field invalid at a time, and list tests compare the adapter's user names with the
 * expected names.
 */
package com.zenveza.activity;

import static com.zenveza.activity.MainScreenFixture.await;
import static com.zenveza.activity.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenveza.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.model.UserDetail;
import app.prefs.SessionStore;
import backend.StandInServer;

/** Creating downline users and listing low-balance users against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class DownlineUsersTest {
    /**
     * A new server per test, so users created in one test do not appear in another.
     */
    private StandInServer server;
    private SessionStore session;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        session = new SessionStore(RuntimeEnvironment.getApplication());
        // Points the session's requests at this server.
        session.setDomain(server.url());
        logIn("tok-dealer", "Dealer");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets the session values the screens read: the token, the role and the flag that allows
     * vendor creation.
     */
    private void logIn(String token, String role) {
        session.put("token", token);
        session.put("role", role);
        session.put("allowcreatevendor", "true");
    }

    /**
     * Polls until the latest dialog is showing and its visible text contains the message.
     */
    private static void awaitPopup(String message) throws InterruptedException {
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(message);
        });
    }

    /**
     * Returns the spinner's entries as strings, or an empty list while the adapter is still null.
     */
    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            items.add(String.valueOf(spinner.getAdapter().getItem(i)));
        }
        return items;
    }

    /** The create screen once its package list (and for an MDealer its dealer list) has arrived. */
    private CreateUsersActivity openCreate(int packages) throws InterruptedException {
        // The activity is built at once, but the package list arrives later, hence the wait.
        CreateUsersActivity activity = Robolectric.buildActivity(CreateUsersActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.packages);
        await(() -> items(spinner).size() == packages);
        return activity;
    }

    private static void type(CreateUsersActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Fills every form field. Number, address and email vary by case, while the rest are fixed
     * valid values.
     */
    private static void fill(CreateUsersActivity activity, String number, String address, String email) {
        type(activity, R.id.input_outletname, "Neha Stores");
        type(activity, R.id.input_first, "Neha Gupta");
        type(activity, R.id.input_number, number);
        type(activity, R.id.input_address, address);
        type(activity, R.id.input_pincode, "411001");
        type(activity, R.id.input_email, email);
        type(activity, R.id.input_taluk, "Haveli");
        type(activity, R.id.input_district, "Pune");
        type(activity, R.id.input_state, "Maharashtra");
    }

    private static void choosePackage(CreateUsersActivity activity) {
        ((Spinner) activity.findViewById(R.id.packages)).setSelection(1);
        // Idling the main looper lets the selection callback run before the form is submitted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Passes the full-address check, unlike the shorter "12 Market Road" used in the invalid
     * cases.
     */
    private static final String ADDRESS = "12 Market Road, near Bus Stand";

    private LowUserListActivity openList() throws InterruptedException {
        // The extra keys come from the session's param names: role Vendor and title M.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LowUserListActivity.class)
                .putExtra(session.getParamRole(), "Vendor").putExtra(session.getParamTitle(), "M");
        LowUserListActivity activity = Robolectric.buildActivity(LowUserListActivity.class, intent).setup().get();
        // The adapter is set once the list reply arrives.
        await(() -> activity.userAdapter != null);
        return activity;
    }

    private static List<String> names(LowUserListActivity activity) {
        List<String> names = new ArrayList<>();
        Adapter adapter = activity.userAdapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            // The adapter's items are UserDetail objects.
            names.add(((UserDetail) adapter.getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void dealerCreatesRetailerWhoIsThenListed() throws Exception {
        // A dealer sees three package entries: the prompt and two packages.
        CreateUsersActivity activity = openCreate(3);
        choosePackage(activity);
        fill(activity, "9000000099", ADDRESS, "neha@example.com");
        activity.findViewById(R.id.btn_add).performClick();
        // The server's confirmation names the created mobile number.
        awaitPopup("9000000099 created");

        assertTrue(names(openList()).contains("Neha Gupta"));
    }

    @Test
    public void eachInvalidFieldStopsTheForm() throws Exception {
        CreateUsersActivity activity = openCreate(3);
        View add = activity.findViewById(R.id.btn_add);
        // Submitting with no package chosen shows the select-package prompt first.
        add.performClick();
        awaitPopup(activity.getString(R.string.select_package));

        choosePackage(activity);
        // Each case has one invalid field: a five-digit mobile, a short address or an email
        // without a domain suffix. Columns 3 and 4 hold the error view id and its expected
        // message.
        String[][] cases = {
                {"12345", ADDRESS, "neha@example.com", "" + R.id.errorinputMobile, activity.getString(R.string.err_v_msg_numberp)},
                {"9000000099", "12 Market Road", "neha@example.com", "" + R.id.errorinputAddress, activity.getString(R.string.err_msg_fulladdress)},
                {"9000000099", ADDRESS, "neha@example", "" + R.id.errorinputEmail, activity.getString(R.string.err_v_msg_email)}};
        for (String[] c : cases) {
            fill(activity, c[0], c[1], c[2]);
            add.performClick();
            TextView error = activity.findViewById(Integer.parseInt(c[3]));
            assertEquals(View.VISIBLE, error.getVisibility());
            assertEquals(c[4], error.getText().toString());
        }
        // None of the invalid submissions created the user.
        assertTrue(server.find("users", "mobile", "9000000099") == null);
    }

    @Test
    public void packagesFollowTheRoleAndMDealerGetsItsDealers() throws Exception {
        assertEquals(Arrays.asList("Select Package", "Retailer Basic", "Retailer Gold"),
                items(openCreate(3).findViewById(R.id.packages)));

        // Switching to an MDealer token in the same session adds a distributor package and fills a
        // dealer spinner.
        logIn("tok-mdealer", "MDealer");
        CreateUsersActivity activity = openCreate(4);
        assertEquals(Arrays.asList("Select Package", "Retailer Basic", "Retailer Gold", "Distributor Standard"),
                items(activity.findViewById(R.id.packages)));
        Spinner dse = activity.findViewById(R.id.dse);
        // The dealer list comes from its own request, so it is awaited separately.
        await(() -> items(dse).size() == 2);
        assertEquals(Arrays.asList("Select DSE", "Sita Devi"), items(dse));
    }

    @Test
    public void listShowsOnlyLowBalanceUsersAndFiltersLocally() throws Exception {
        LowUserListActivity activity = openList();
        // Two users in the server's data qualify for the list.
        assertEquals(Arrays.asList("Asha Nair", "Gopal Das"), names(activity));

        EditText filter = activity.findViewById(R.id.search_field);
        // The filter runs without a server call and ignores case, so "gop" keeps one name, and
        // clearing it brings both back.
        filter.setText("gop");
        assertEquals(Arrays.asList("Gopal Das"), names(activity));
        filter.setText("");
        assertEquals(2, names(activity).size());
    }

    @Test
    public void searchByNameKeepsUsersUnderThresholdAndNeedsAName() throws Exception {
        LowUserListActivity activity = openList();
        View search = activity.findViewById(R.id.search);
        // With an empty name, the search shows the name prompt instead of searching.
        search.performClick();
        awaitPopup(activity.getString(R.string.username_name));

        EditText name = activity.findViewById(R.id.user_name);
        name.setText("Nair");
        search.performClick();
        // The name search goes to the server, so its result is awaited. A name with no match
        // leaves the list empty.
        await(() -> names(activity).equals(Arrays.asList("Asha Nair")));
        name.setText("Ravi");
        search.performClick();
        await(() -> names(activity).isEmpty());
    }
}
