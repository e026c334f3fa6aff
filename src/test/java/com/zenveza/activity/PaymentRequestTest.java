package com.zenveza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zenveza.activity.MainScreenFixture.await;
import static com.zenveza.activity.ScreenTestSupport.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zenveza.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppConstants;
import app.prefs.SessionStore;
import backend.StandInServer;
import requests.RequestListAdapter;

/** Payment requests: a Vendor asks through the form, its Dealer accepts or rejects. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRequestTest {
    /**
     * Both are recreated in setUp, so each test starts with a new server and a session pointing at
     * it.
     */
    private StandInServer server;
    private SessionStore session;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        // Activities built later in a test find this domain and token through SessionStore;
        // replacing the token is how the tests switch between vendors and the dealer.
        session = new SessionStore(RuntimeEnvironment.getApplication());
        session.setDomain(server.url());
        session.put("token", "tok-vendor");
    }

    @After
    public void tearDown() {
        server.stop();
        // Both static callbacks are cleared so a later test does not call back into this test's
        // activities.
        AppConstants.primaryCallback = null;
        AppConstants.secondaryCallback = null;
    }

    private static PaymentRequestActivity openForm() {
        PaymentRequestActivity activity = Robolectric.buildActivity(PaymentRequestActivity.class).setup().get();
        // Idling lets anything posted during setup run before the test touches the form.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Fills and sends the form; returns the texts of the popup that answers. */
    private static String send(PaymentRequestActivity activity, String amount, String bank, String reference) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.input_amount)).setText(amount);
        ((EditText) activity.findViewById(R.id.input_bank)).setText(bank);
        ((EditText) activity.findViewById(R.id.input_reference)).setText(reference);
        // The reply comes back on the main looper, so the test polls until a popup exists instead
        // of checking right after the click.
        activity.findViewById(R.id.btn_request).performClick();
        await(() -> ScreenTestSupport.popup() != null);
        Dialog popup = ScreenTestSupport.popup();
        String texts = texts(popup.getWindow().getDecorView());
        // Dismissed before returning so a later wait on popup() is not met by this dialog still
        // showing.
        popup.dismiss();
        return texts;
    }

    /** Waits until the form's own list shows this many requests, so no reply to it is still on its way. */
    private static void awaitMine(PaymentRequestActivity form, int rows) {
        // The adapter can still be null before the first reply, so the check tests it before
        // reading the count.
        RecyclerView mine = form.findViewById(R.id.activity_listview);
        await(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == rows);
    }

    private static UserPaymentRequestActivity openPending(int rows) throws InterruptedException {
        UserPaymentRequestActivity activity = Robolectric.buildActivity(UserPaymentRequestActivity.class).setup().get();
        // A null adapter means nothing has loaded yet; the wait ends only when the list holds
        // exactly the expected number of pending requests.
        await(() -> activity.adapter != null && activity.adapter.getCount() == rows);
        return activity;
    }

    /** Taps a pending row's accept or reject button and answers the confirmation with Yes. */
    private static void answer(UserPaymentRequestActivity activity, int row, int button) throws InterruptedException {
        // Builds the row's view through the adapter against a throwaway parent instead of a
        // laid-out list, then clicks the accept or reject button inside it.
        activity.adapter.getView(row, null, new FrameLayout(activity)).findViewById(button).performClick();
        // The tap only opens a confirmation; pressing Yes there is what sends the answer.
        ScreenTestSupport.press(ScreenTestSupport.popup(), "Yes");
    }

    /**
     * Reads the balance from the server's users table rather than the screen, so it shows what the
     * backend booked.
     */
    private double balance(String mobile) {
        return StandInServer.num(server.find("users", "mobile", mobile).get("balance"));
    }

    @Test
    public void vendorsRequestIsListedForItAndPendingForItsDealer() throws Exception {
        PaymentRequestActivity form = openForm();
        // The popup text contains the amount with the rupee sign, so this checks the amount sent
        // as well as success.
        assertTrue(send(form, "700", "SBI", "UTR123").contains("Payment request of ₹ 700 sent"));
        awaitMine(form, 1);
        RecyclerView mine = form.findViewById(R.id.activity_listview);
        // A new request starts as Pending in the vendor's own list.
        assertEquals("Pending", ((RequestListAdapter) mine.getAdapter()).requests.get(0).getStatus());

        // With the dealer's token the pending list must show one row naming the vendor's mobile
        // and the amount it asked for.
        session.put("token", "tok-dealer");
        UserPaymentRequestActivity pending = openPending(1);
        assertEquals("9000000001", pending.adapter.requests.get(0).getUsername());
        assertEquals("700", pending.adapter.requests.get(0).getAmount());
    }

    @Test
    public void dealerSearchesAcceptsOneAndRejectsTheOther() throws Exception {
        PaymentRequestActivity form = openForm();
        send(form, "700", "SBI", "UTR123");
        awaitMine(form, 1);
        // A second vendor sends its own request from a new form, which again lists only its own
        // single request.
        session.put("token", "tok-vendor2");
        form = openForm();
        send(form, "300", "HDFC", "UTR456");
        awaitMine(form, 1);
        session.put("token", "tok-dealer");
        // The dealer sees both vendors' requests as pending.
        UserPaymentRequestActivity pending = openPending(2);

        ((EditText) pending.findViewById(R.id.search_field)).setText("hdfc");
        // Setting the search text filters the adapter at once, and matching ignores case: "hdfc"
        // keeps only the request sent with bank HDFC, from 9000000006.
        assertEquals(1, pending.adapter.getCount());
        assertEquals("9000000006", pending.adapter.requests.get(0).getUsername());
        ((EditText) pending.findViewById(R.id.search_field)).setText("");
        // Clearing the search brings both rows back.
        assertEquals(2, pending.adapter.getCount());

        // Row 1 is the 700 request from 9000000001 (server id 1); accepting it takes that vendor
        // from 5000 to 5700 and the dealer from 25000 to 24300, so the amount moves from dealer to
        // vendor.
        answer(pending, 1, R.id.accept);
        // The answered request drops out of the pending list, so waiting on the count also waits
        // for the server's reply.
        await(() -> pending.adapter.getCount() == 1);
        assertEquals(5700, balance("9000000001"), 0.001);
        assertEquals(24300, balance("9000000002"), 0.001);
        assertEquals("Accepted", server.find("paymentrequests", "id", "1").get("status"));

        // The one row left is the 300 request; rejecting it sets its status to Rejected and leaves
        // 9000000006's balance at 150, so nothing is credited.
        answer(pending, 0, R.id.reject);
        await(() -> pending.adapter.getCount() == 0);
        assertEquals("Rejected", server.find("paymentrequests", "id", "2").get("status"));
        assertEquals(150, balance("9000000006"), 0.001);
    }

    @Test
    public void formShowsEachEmptyFieldAndTheServersRefusal() throws Exception {
        PaymentRequestActivity form = openForm();
        int[] errors = {R.id.errorinputAmount, R.id.errorinputBank, R.id.errorinputReference};
        // Pressing send on an empty form makes all three error labels visible.
        form.findViewById(R.id.btn_request).performClick();
        for (int error : errors) {
            assertEquals(View.VISIBLE, form.findViewById(error).getVisibility());
        }
        ((EditText) form.findViewById(R.id.input_amount)).setText("500");
        // With only the amount filled its error hides while the bank error stays, and the server
        // still holds no request, so validation stops the send.
        form.findViewById(R.id.btn_request).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.errorinputAmount).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.errorinputBank).getVisibility());
        assertTrue(server.list("paymentrequests").isEmpty());

        // An amount of 0 passes the form's empty-field checks and reaches the server, whose
        // refusal shows as FAILED with the reason.
        String refusal = send(form, "0", "SBI", "UTR123");
        assertTrue(refusal.contains("FAILED") && refusal.contains("Invalid amount"));
    }

    @Test
    public void drawerOffersPaymentRequestsOnlyWhenTheSessionAllowsThem() {
        // Without the allowrequestpayment flag the drawer header hides the payment-request item.
        MainScreenFixture.login(server, "9000000001");
        CustomMain main = Robolectric.buildActivity(CustomMain.class).setup().get();
        assertEquals(View.GONE, main.headerView.findViewById(R.id.my_payment_request).getVisibility());

        // Logging in again clears the stored preferences and stores the flag; a freshly built main
        // screen then shows the item, and its click starts PaymentRequestActivity.
        MainScreenFixture.login(server, "9000000001", "allowrequestpayment", "true");
        main = Robolectric.buildActivity(CustomMain.class).setup().get();
        View item = main.headerView.findViewById(R.id.my_payment_request);
        assertEquals(View.VISIBLE, item.getVisibility());
        item.performClick();
        assertEquals(PaymentRequestActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
