/*
 * Drives each recharge screen the way a home tile does. pickOperator loads the server's operators
 * into the session, opens OperatorsActivity for a type, taps the operator code and returns the
 * intent it starts, and open builds the screen from that intent. The shared rounds in
 * RechargeTestSupport then check a recharge and an overdraw against the server's balance, the
 * validation errors and Cancel, and the contacts picker. Each test gets its own server with the
 * seed vendor logged in.
 */
package com.zenveza.activity;

import static com.zenveza.activity.RechargeTestSupport.*;
import static com.zenveza.activity.ScreenTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core.AppConstants;
import backend.StandInServer;
import com.zenveza.R;

/** Prepaid, DTH, data card and insurance, each opened from its operator list as the home tiles do. */
@RunWith(RobolectricTestRunner.class)
public class RechargeScreensTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The vendor is logged in with a balance of 5000, which the recharge round starts from.
        server = startLoggedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Building from the started intent gives the screen exactly the extras the operator list put
     * in.
     */
    private <T extends Activity> T open(Class<T> screen, String type, String opcode) {
        return Robolectric.buildActivity(screen, pickOperator(server, type, opcode)).setup().get();
    }

    /** Each home tile's type lists its operators, and a tap opens that type's screen for the operator. */
    @Test
    public void eachTypeOpensItsScreenWithTheOperator() {
        // Each row holds the tile type, the operator code, the expected operator name and the
        // expected activity class; Fastag and DTH connection both land on RechargeBillActivity.
        String[][] routes = {
                {AppConstants.prepaidType, "VI", "Vi", "PrepaidActivity"},
                {AppConstants.dthTypeLabel, "DT", "Dish TV", "DthActivity"},
                {AppConstants.dataCardType, "JDC", "JioFi", "DataCardActivity"},
                {AppConstants.InsurancePaymentTitle, "LIC", "LIC of India", "InsuranceActivity"},
                {AppConstants.postpaidType, "JOP", "Jio Postpaid", "PostpaidActivity"},
                {AppConstants.BroadbandLabel, "ABB", "Airtel Broadband", "BroadbandActivity"},
                {AppConstants.LandlineLabel, "BLL", "BSNL Landline", "LandlineActivity"},
                {AppConstants.GasLabel, "IGL", "Indraprastha Gas", "GasActivity"},
                {AppConstants.WaterBillLabel, "DJB", "Delhi Jal Board", "WaterBillActivity"},
                {AppConstants.ElectricityLabel, "BSE", "BSES Rajdhani", "ElectricityActivity"},
                {AppConstants.FastagLabel, "FTI", "ICICI FASTag", "RechargeBillActivity"},
                {AppConstants.DthConnectionLabel, "TSN", "Tata Play New Connection", "RechargeBillActivity"},
        };
        for (String[] route : routes) {
            Intent screen = pickOperator(server, route[0], route[1]);
            assertEquals("com.zenveza.activity." + route[3], screen.getComponent().getClassName());
            assertEquals(route[0], screen.getStringExtra(AppConstants.typeKey));
            assertEquals(route[1], screen.getStringExtra(AppConstants.opCodeKey));
            assertEquals(route[2], screen.getStringExtra(AppConstants.opNameKey));
            // The type is reused as the screen title, so the title extra must equal it too.
            assertEquals(route[0], screen.getStringExtra(AppConstants.titleKey));
        }
    }

    @Test
    public void prepaidRechargeDebitsTheBalanceAndAnOverdrawFails() throws Exception {
        Activity prepaid = open(PrepaidActivity.class, AppConstants.prepaidType, "JO");
        // The operator name from the intent appears in the operator field.
        assertEquals("Jio", text(prepaid, R.id.input_op));
        // A recharge of 150 takes 5000 to 4850; 9000 is then above 4850 and must fail without
        // changing the server's balance.
        rechargeThenOverdraw(prepaid, R.id.input_prepaidnumber, "9876543210", server);
    }

    @Test
    public void prepaidErrorsCancelAndPickedContact() {
        Activity prepaid = open(PrepaidActivity.class, AppConstants.prepaidType, "JO");
        errorsAndCancel(prepaid, R.id.input_prepaidnumber, R.id.errorprepaidNumber, "9876543210");
        // The provider's number "+91 98765-43210" must land as 9876543210, so the country code and
        // separators are dropped.
        pickContact(prepaid);
        assertEquals("9876543210", text(prepaid, R.id.input_prepaidnumber));
    }

    @Test
    public void dthRechargeDebitsTheBalanceAndAnOverdrawFails() throws Exception {
        rechargeThenOverdraw(open(DthActivity.class, AppConstants.dthTypeLabel, "TS"), R.id.input_number, "1234567890", server);
    }

    @Test
    public void dthErrorsAndCancel() {
        errorsAndCancel(open(DthActivity.class, AppConstants.dthTypeLabel, "TS"), R.id.input_number, R.id.errorNumber, "1234567890");
    }

    @Test
    public void dataCardRechargeDebitsTheBalanceAndAnOverdrawFails() throws Exception {
        rechargeThenOverdraw(open(DataCardActivity.class, AppConstants.dataCardType, "JDC"), R.id.input_number, "9876543210", server);
    }

    @Test
    public void dataCardErrorsCancelAndPickedContact() {
        Activity dataCard = open(DataCardActivity.class, AppConstants.dataCardType, "JDC");
        errorsAndCancel(dataCard, R.id.input_number, R.id.errorNumber, "9876543210");
        pickContact(dataCard);
        assertEquals("9876543210", text(dataCard, R.id.input_number));
    }

    /** Opens insurance for LIC and picks 5 March 2024 with the date field's picker. */
    private Activity insuranceWithDate() {
        Activity insurance = open(InsuranceActivity.class, AppConstants.InsurancePaymentTitle, "LIC");
        // Clicking the date field opens a DatePickerDialog.
        insurance.findViewById(R.id.input_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes zero-based months, so 2 is March and the field reads 05-03-2024 as
        // day-month-year.
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the picker's callback so the field is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05-03-2024", text(insurance, R.id.input_date));
        return insurance;
    }

    @Test
    public void insurancePaymentSendsThePickedDateAndAnOverdrawFails() throws Exception {
        rechargeThenOverdraw(insuranceWithDate(), R.id.input_number, "POL123", server);
        List<Map<String, Object>> paid = server.list("transactions");
        // The last stored transaction carries the picked date in field1, as the screen sent it.
        assertEquals("05-03-2024", paid.get(paid.size() - 1).get("field1"));
    }

    @Test
    public void insuranceErrorsCancelAndBackArrow() {
        Activity insurance = insuranceWithDate();
        errorsAndCancel(insurance, R.id.input_number, R.id.errorNumber, "POL123");
        // The toolbar's home item must finish the screen.
        shadowOf(insurance).clickMenuItem(android.R.id.home);
        assertTrue(insurance.isFinishing());
    }
}
