/*
 * Robolectric tests of RequestAdapter, the list of balance requests with accept and reject
 * buttons, run against a StandInServer. In setUp, handlers for the transfer and status endpoints
 * record each posted form and reply SUCCESS. The adapter's callback adds "update" to updates, so a
 * test waits on that list to know the whole request chain has finished. confirm builds a row, taps
 * one of its buttons and answers the popup that follows; search is checked through filter.
 */
package app.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.zenveza.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.SessionStore;
import backend.StandInServer;
import model.RequestItem;

@RunWith(RobolectricTestRunner.class)
public class RequestAdapterTest {
    private StandInServer server;
    /**
     * Forms posted to the transfer endpoint, in arrival order.
     */
    private final List<Map<String, String>> transfers = new ArrayList<>();
    /**
     * Forms posted to the status endpoint, in arrival order.
     */
    private final List<Map<String, String>> statuses = new ArrayList<>();
    /**
     * One entry per adapter callback; tests wait on its size.
     */
    private final List<String> updates = new ArrayList<>();
    /**
     * The adapter's backing list, which filter narrows in place.
     */
    private final List<RequestItem> requests = new ArrayList<>();
    private Activity activity;
    private RequestAdapter adapter;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        server.on("/api/v5/transfer", (form, s) -> {
            transfers.add(form);
            return StandInServer.reply("SUCCESS", "Balance transferred");
        });
        server.on("/api/v5/updaterequeststatus", (form, s) -> {
            statuses.add(form);
            return StandInServer.reply("SUCCESS", "Request updated");
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new SessionStore(activity).setDomain(server.url());
        requests.add(item("11", "ravi", "Ravi Kumar", "500", "HDFC", "0012"));
        requests.add(item("12", "asha", "Asha Devi", "1200", "SBI", "7788"));
        adapter = new RequestAdapter(activity, requests, (a, b, c) -> updates.add("update"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static RequestItem item(String id, String user, String name, String amount, String bank, String account) {
        RequestItem item = new RequestItem();
        item.setId(id);
        item.setUsername(user);
        item.setName(name);
        item.setAmount(amount);
        item.setBank(bank);
        item.setAccountNumber(account);
        item.setType("Cash");
        item.setMode("NEFT");
        item.setPaymentModeId("PM1");
        item.setTime("2024-03-05T14:05:00");
        return item;
    }

    /** Taps a row's button, then the popup's button with the given text. */
    private void confirm(int row, int buttonId, String answer) {
        // A null convertView makes getView inflate a new row for that position.
        View view = adapter.getView(row, null, new FrameLayout(activity));
        view.findViewById(buttonId).performClick();
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        popup.findViewsWithText(found, answer, View.FIND_VIEWS_WITH_TEXT);
        // The first view in the popup carrying the answer text is clicked.
        found.get(0).performClick();
    }

    private void waitFor(List<?> list, int size) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 seconds, idling the main looper each round so
        // replies posted to it are handled.
        for (int i = 0; i < 500 && list.size() < size; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // An exact size check, so extra entries fail the test as well as missing ones.
        assertEquals(size, list.size());
    }

    @Test
    public void acceptTransfersTheAmountThenMarksTheRequestAccepted() throws Exception {
        // Row 1 is asha's request for 1200.
        confirm(1, R.id.accept, "Yes");
        waitFor(updates, 1);
        assertEquals(1, transfers.size());
        assertEquals("asha", transfers.get(0).get("username"));
        assertEquals("1200", transfers.get(0).get("amount"));
        assertEquals("PM1", transfers.get(0).get("paymentmodeid"));
        // After the transfer, the request is marked with status "1".
        assertEquals("12", statuses.get(0).get("prid"));
        assertEquals("1", statuses.get(0).get("status"));
    }

    @Test
    public void rejectPostsStatus2OnYesAndNothingOnNo() throws Exception {
        confirm(0, R.id.reject, "No");
        // Answering No does not start the progress dialog.
        assertFalse(adapter.progressDialog.isShowing());
        confirm(0, R.id.reject, "Yes");
        waitFor(updates, 1);
        assertEquals("11", statuses.get(0).get("prid"));
        assertEquals("2", statuses.get(0).get("status"));
        // Only one status post across both taps proves that No sent nothing; reject also never
        // calls transfer.
        assertEquals(1, statuses.size());
        assertTrue(transfers.isEmpty());
    }

    @Test
    public void searchMatchesAnyShownFieldAndEmptyRestores() {
        // "sbi" matches the bank field, and filtering leaves asha's request at index 0 of the
        // shared list.
        adapter.filter("sbi");
        assertEquals(1, adapter.getCount());
        assertEquals("asha", requests.get(0).getUsername());
        // "kumar" matches the name Ravi Kumar.
        adapter.filter("kumar");
        assertEquals("ravi", requests.get(0).getUsername());
        adapter.filter("");
        assertEquals(2, adapter.getCount());
    }
}
