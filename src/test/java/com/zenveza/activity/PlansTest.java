package com.zenveza.activity;

import static com.zenveza.activity.ScreenTestSupport.*;
import static com.zenveza.activity.MainScreenFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.core.AppConstants;
import app.prefs.SessionStore;
import backend.StandInServer;
import com.zenveza.R;
import com.zenveza.plan.activity.PlanActivity;

/** Plans, R-offers and DTH customer info, from the Prepaid and DTH screens and from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class PlansTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        login(server);
        // The account reply carries the plan-operator maps.
        new SessionStore(RuntimeEnvironment.getApplication()).parseProviders(StandInServer.GSON.toJson(
                Map.of("mplanop", server.list("mplanop"), "mplandthop", server.list("mplandthop"))));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The Prepaid screen for the operator with the number typed in. */
    private static Activity prepaid(String opCode, String opName, String number) {
        Activity prepaid = open(PrepaidActivity.class, AppConstants.prepaidType, opCode, opName);
        ((EditText) prepaid.findViewById(R.id.input_prepaidnumber)).setText(number);
        return prepaid;
    }

    /** Presses a screen button and opens the PlanActivity it starts. */
    private static PlanActivity plans(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // Robolectric does not launch the started activity, so the intent is taken and built here,
        // giving the plan screen the extras the button sent.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(PlanActivity.class, intent).setup().get();
    }

    /** Opens a picker, types the query, checks the rows left and taps the first. */
    private static void pick(View opener, String query, int rows) {
        opener.performClick();
        // The picker is the most recently shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.search)).setText(query);
        RecyclerView list = dialog.findViewById(R.id.list);
        // A RecyclerView creates no child views until measured and laid out, so it gets a 480x800
        // frame; the filtered rows must all fit for the child count to equal rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(rows, list.getChildCount());
        list.getChildAt(0).performClick();
        // Tapping a row must also close the picker.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void prepaidPlanForOperatorAndCircleFillsTheAmount() throws Exception {
        Activity prepaid = prepaid("AT", "Airtel", "9876543210");
        PlanActivity plans = plans(prepaid, R.id.mdi_browseplan);
        // From the Prepaid screen the operator is already set, so the operator picker is hidden.
        assertEquals(View.GONE, plans.findViewById(R.id.operator).getVisibility());
        // Five circles load; typing KARN leaves one, and picking it loads two plans for Airtel in
        // that circle.
        await(() -> plans.circles.size() == 5);
        pick(plans.circleView, "KARN", 1);
        await(() -> plans.plans.size() == 2);
        // Clicking the second plan writes its 479 into both the amount and the confirm field of
        // the Prepaid screen and finishes the plan screen.
        plans.planList.performItemClick(null, 1, 1);
        assertEquals("479", text(prepaid, R.id.input_amount));
        assertEquals("479", text(prepaid, R.id.input_conf));
        assertTrue(plans.isFinishing());
    }

    @Test
    public void rofferListsTheNumbersOffersAndJioHasNone() throws Exception {
        Activity prepaid = prepaid("AT", "Airtel", "9876543210");
        PlanActivity offers = plans(prepaid, R.id.mdi_roffer);
        // In R-offer mode the typed number's two offers load, the first with rs 149.
        await(() -> offers.plans.size() == 2);
        assertEquals("149", offers.plans.get(0).get("rs"));
        ((EditText) prepaid.findViewById(R.id.input_prepaidnumber)).setText("9000000009");
        // A number without offers gets an empty list and a message naming that number.
        PlanActivity none = plans(prepaid, R.id.mdi_roffer);
        await(() -> text(none, R.id.message).equals("No offers for 9000000009"));

        Activity jio = prepaid("JO", "Jio", "");
        // For Jio the browse-plans button stays while the R-offer button is hidden.
        assertEquals(View.VISIBLE, jio.findViewById(R.id.mdi_browseplan).getVisibility());
        assertEquals(View.GONE, jio.findViewById(R.id.mdi_roffer).getVisibility());
    }

    @Test
    public void dthCustomerInfoHeavyRefreshAndPlan() throws Exception {
        Activity dth = open(DthActivity.class, AppConstants.dthTypeLabel, "TS", "Tata Play");
        ((EditText) dth.findViewById(R.id.input_number)).setText("1012345678");
        // Customer info fills the card with the subscriber's name, and heavy refresh then reports
        // on that subscriber.
        dth.findViewById(R.id.mdi_customerinfo).performClick();
        await(() -> text(dth, R.id.CustomerName).endsWith("Asha Rao"));
        assertEquals(View.VISIBLE, dth.findViewById(R.id.card_view).getVisibility());

        dth.findViewById(R.id.mdi_dthheavy).performClick();
        await(() -> popup() != null);
        assertTrue(texts(popup().getWindow().getDecorView()).contains("Heavy refresh sent to the box of Asha Rao"));
        popup().dismiss();

        ((EditText) dth.findViewById(R.id.input_number)).setText("555");
        // An unknown number brings a popup whose texts, joined with "|", hold the oops title and
        // the server's message, and the card is hidden again.
        dth.findViewById(R.id.mdi_customerinfo).performClick();
        await(() -> popup() != null);
        String failure = texts(popup().getWindow().getDecorView());
        assertTrue(failure, failure.contains("|" + dth.getString(R.string.oops) + "|Subscriber 555 not found|"));
        assertEquals(View.GONE, dth.findViewById(R.id.card_view).getVisibility());
        popup().dismiss();

        PlanActivity plans = plans(dth, R.id.mdi_dthplan);
        // From the DTH screen the circle picker is hidden; the one plan that loads fills 350 into
        // the amount.
        assertEquals(View.GONE, plans.circleView.getVisibility());
        await(() -> plans.plans.size() == 1);
        plans.planList.performItemClick(null, 0, 0);
        assertEquals("350", text(dth, R.id.input_amount));
    }

    @Test
    public void drawerPicksTheOperatorByFilterAndOnlyShowsPlans() throws Exception {
        // Opened as from the drawer: AllType with empty operator code, name and number, so the
        // operator has to be picked.
        Intent intent = new Intent().putExtra(AppConstants.typeKey, AppConstants.AllType)
                .putExtra(AppConstants.SimpleRofferKey, "").putExtra(AppConstants.opCodeKey, "")
                .putExtra(AppConstants.opNameKey, "").putExtra(AppConstants.InputNumberType, "");
        PlanActivity plans = Robolectric.buildActivity(PlanActivity.class, intent).setup().get();
        await(() -> plans.circles.size() == 5);
        // Filtering operators by "dish" leaves one row, and after picking it the circle picker is
        // hidden.
        pick(plans.operatorView, "dish", 1);
        assertEquals(View.GONE, plans.circleView.getVisibility());
        await(() -> plans.plans.size() == 1);
        plans.planList.performItemClick(null, 0, 0);
        // With no calling screen to fill, clicking a plan leaves the plan screen open.
        assertFalse(plans.isFinishing());
    }
}
