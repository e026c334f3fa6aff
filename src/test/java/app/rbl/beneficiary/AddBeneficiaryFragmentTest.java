/*
 * Robolectric tests of the RBL AddBeneficiaryFragment hosted in RBLBeneficiaryActivity, each run
 * against a fresh StandInServer. start points SessionStore at the server, saves a vendor login and
 * empties AppCache.banks. After building the screen, open waits for the fragment's own request to
 * refill the bank list before it types values into the form. The tests cover adding a beneficiary
 * through to OTP confirmation, the order in which field errors are reported, account-holder
 * validation and the bank picker.
 */
package app.rbl.beneficiary;

import static com.zenveza.activity.MainScreenFixture.await;
import static com.zenveza.ipaydmr.activity.IPayTransferActivityTest.press;
import static com.zenveza.ipaydmr.activity.IPayTransferActivityTest.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenveza.R;
import com.zenveza.rbldmr.activity.RBLBeneficiaryActivity;
import com.zenveza.rbldmr.activity.RBLOTPActivity;

import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.SessionStore;
import backend.StandInServer;
import cache.AppCache;

@RunWith(RobolectricTestRunner.class)
public class AddBeneficiaryFragmentTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void start() throws Exception {
        // Port 0 lets the server pick a free port; url() then gives the address to store.
        server = StandInServer.start(0);
        SessionStore store = new SessionStore(ctx);
        store.setDomain(server.url());
        store.saveLogin("login", "tok-vendor", "0");
        // Starting from an empty list is what makes the wait in open mean that the account-info
        // reply has arrived.
        AppCache.banks = new ArrayList<>();
    }

    @After
    public void stop() {
        // Stopping the server after each test ends the server each test started.
        server.stop();
    }

    /** The form in its host, once the account info has filled the bank list. */
    private AddBeneficiaryFragment open(String user, String name, String mobile, String account, String ifsc) {
        RBLBeneficiaryActivity host = Robolectric.buildActivity(RBLBeneficiaryActivity.class).setup().get();
        AddBeneficiaryFragment form = (AddBeneficiaryFragment) host.getSupportFragmentManager().findFragmentById(R.id.container);
        await(() -> AppCache.banks.size() > 0);
        form.userIdInput.setText(user);
        form.accountNameInput.setText(name);
        form.mobileInput.setText(mobile);
        form.accountNumberInput.setText(account);
        form.ifscInput.setText(ifsc);
        return form;
    }

    private static String shownError(TextView error) {
        // A hidden error view reads as "", so an assertion against an error message fails when no
        // error is shown.
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : "";
    }

    @Test
    public void addSendsAnOtpWhoseConfirmationActivatesTheBeneficiary() {
        AddBeneficiaryFragment form = open("9900000001", "Deepak Joshi", "9844444444", "123456789012", "PUNB0123400");
        form.rootView.findViewById(R.id.btn_add).performClick();
        // await returns the first non-null result, here the intent the add started.
        Intent otp = await(() -> shadowOf(form.getActivity()).getNextStartedActivity());
        assertEquals(RBLOTPActivity.class.getName(), otp.getComponent().getClassName());
        // The intent's reference extra links the OTP screen to the stored beneficiary, which stays
        // PENDING until a correct code arrives.
        Map<String, Object> bene = server.find("beneficiaries", "reference", otp.getStringExtra("reference"));
        assertEquals("PENDING", bene.get("status"));

        RBLOTPActivity screen = Robolectric.buildActivity(RBLOTPActivity.class, otp).setup().get();
        EditText code = screen.findViewById(R.id.input_otp);
        // The leading "x" makes the code wrong, so the first submit must be refused with "Invalid
        // OTP".
        code.setText("x" + bene.get("otp"));
        screen.findViewById(R.id.btn_submit).performClick();
        await(() -> shownTexts().contains("Invalid OTP"));
        // The error popup is dismissed before the correct code is typed and submitted.
        press(ctx.getString(R.string.ok));
        code.setText(bene.get("otp").toString());
        screen.findViewById(R.id.btn_submit).performClick();
        await(() -> shownTexts().contains("Beneficiary Deepak Joshi added"));
        assertEquals("ACTIVE", bene.get("status"));
        press(ctx.getString(R.string.ok));
        // Pressing OK on the success popup finishes the OTP screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theFirstInvalidFieldShowsItsErrorAndNothingIsSent() {
        // "98765" is too short for a user id, so the add stops at the first field.
        AddBeneficiaryFragment form = open("98765", "Deepak Joshi", "9844444444", "123456789012", "PUNB0123400");
        // The beneficiary count taken here is compared at the end to prove no invalid submit
        // reached the server.
        int before = server.list("beneficiaries").size();
        form.rootView.findViewById(R.id.btn_add).performClick();
        assertEquals(ctx.getString(R.string.err_v_msg_userid), shownError(form.userIdError));
        form.userIdInput.setText("9900000001");
        form.mobileInput.setText("98444");
        // The validate button runs the same checks; with the user id fixed, the short mobile is
        // now the first error.
        form.rootView.findViewById(R.id.btn_validate).performClick();
        assertEquals(ctx.getString(R.string.err_msg_rbl_valid_mobile), shownError(form.mobileError));
        form.mobileInput.setText("9844444444");
        // An IFSC of only a space is rejected like an empty one.
        form.ifscInput.setText(" ");
        form.rootView.findViewById(R.id.btn_add).performClick();
        assertEquals(ctx.getString(R.string.err_msg_rbl_ifsc_code), shownError(form.ifscError));
        assertEquals(before, server.list("beneficiaries").size());
    }

    @Test
    public void validationRunsOnOkAndNamesTheHolderOfAKnownAccount() {
        // The name "D" is a placeholder that a successful validation replaces with the holder's
        // name from the server.
        AddBeneficiaryFragment form = open("9900000001", "D", "9844444444", "123456789012", "PUNB0123400");
        form.rootView.findViewById(R.id.btn_validate).performClick();
        // Validation is only sent after OK on its confirmation popup.
        press(ctx.getString(R.string.ok));
        await(() -> form.accountNameInput.getText().toString().equals("DEEPAK JOSHI"));
        // Reads the vendor's stored balance after one validation; a delta of 0 makes it an exact
        // match with 4999.
        assertEquals(4999, StandInServer.num(server.find("users", "mobile", "9000000001").get("balance")), 0);

        form.accountNumberInput.setText("999");
        form.rootView.findViewById(R.id.btn_validate).performClick();
        press(ctx.getString(R.string.ok));
        // Popup texts are joined with "|", so a failure shows as "FAILED|Account not found".
        await(() -> shownTexts().contains("FAILED|Account not found"));
    }

    @Test
    public void bankPickerFiltersTheCachedBanksAndFillsTheIfsc() {
        AddBeneficiaryFragment form = open("9900000001", "Deepak Joshi", "9844444444", "123456789012", "");
        form.rootView.findViewById(R.id.search).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView banks = picker.findViewById(R.id.banklist);
        // All 6 banks from the account info are listed before any search.
        assertEquals(6, banks.getCount());
        ((EditText) picker.findViewById(R.id.search_field)).setText("BAR");
        assertEquals(1, banks.getCount());
        // Position 0 of the filtered list is the only match, and picking it fills the form's IFSC.
        shadowOf(banks).performItemClick(0);
        assertEquals("BARB0000001", form.ifscInput.getText().toString());
    }
}
