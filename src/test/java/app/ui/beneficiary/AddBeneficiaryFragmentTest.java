/*
 * Robolectric tests run against a fresh StandInServer for each test. setUp writes the login
 * action, token and domain into SessionStore and clears the static BankRegistry.banks. It then
 * builds AddBeneMain and waits until the bank list holds 6 banks. fill types the five fields;
 * press taps a popup button and returns the popup that replaces it; validate picks a bank, fills
 * the form and confirms a validation. The tests cover a late error reply, the bank picker, adding
 * a recipient, field-by-field checks, and validation results, including the charged balance and
 * the remembered customer id.
 */
package app.ui.beneficiary;

import static com.zenveza.activity.MainScreenFixture.await;
import static com.zenveza.activity.ScreenTestSupport.find;
import static com.zenveza.activity.ScreenTestSupport.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.zenveza.R;
import com.zenveza.activity.ScreenTestSupport;
import com.zenveza.eko.activity.AddBeneMain;
import com.google.android.material.textfield.TextInputLayout;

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
import registry.BankRegistry;

/** The Eko add-beneficiary form in AddBeneMain against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AddBeneficiaryFragmentTest {
    private StandInServer server;
    private SessionStore session;
    private AddBeneMain screen;
    private AddBeneficiaryFragment form;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        session = new SessionStore(RuntimeEnvironment.getApplication());
        session.put("action", "login");
        session.put("token", "tok-vendor");
        session.setDomain(server.url());
        // The registry is static and survives between tests, so clearing it makes the wait below
        // depend on this screen's own load.
        BankRegistry.banks.clear();
        screen = Robolectric.buildActivity(AddBeneMain.class).setup().get();
        form = (AddBeneficiaryFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        await(() -> BankRegistry.banks.size() == 6);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void fill(String user, String name, String account, String ifsc, String mobile) {
        form.usernameInput.setText(user);
        form.nameInput.setText(name);
        form.numberInput.setText(account);
        form.ifscInput.setText(ifsc);
        form.mobileInput.setText(mobile);
    }

    /** Presses the button with this text on the popup, waits for the next popup and returns it. */
    private static Dialog press(Dialog dialog, String button) throws InterruptedException {
        find(dialog.getWindow().getDecorView(), button, new StringBuilder()).performClick();
        // Waits for a popup other than the one just pressed, that is, the result replacing the
        // confirmation.
        await(() -> popup() != null && popup() != dialog);
        return popup();
    }

    private static String texts(Dialog dialog) {
        // The assertions rely on the joined texts having each text enclosed by "|".
        return ScreenTestSupport.texts(dialog.getWindow().getDecorView());
    }

    /** Picks the first bank matching the search, fills the form for customer 9800000001 and validates. */
    private Dialog validate(String account, String bank) throws InterruptedException {
        // The mdi_ifsc view opens the bank picker.
        screen.findViewById(R.id.mdi_ifsc).performClick();
        form.searchField.setText(bank);
        form.bankList.performItemClick(null, 0, 0);
        // The IFSC is whatever the bank pick just put into the form.
        fill("9800000001", "Suresh", account, form.ifscInput.getText().toString(), "9811111111");
        screen.findViewById(R.id.btn_validate).performClick();
        // Validation is sent only after OK on the confirmation popup; the popup returned is the
        // result.
        return press(popup(), screen.getString(R.string.ok));
    }

    @Test
    public void anErrorReplyAfterTheFormIsRemovedIsIgnored() {
        screen.getSupportFragmentManager().beginTransaction().remove(form).commitNow();
        // Passes if handling an error reply on the removed fragment does not throw.
        form.onRechargeResult("ERROR", AppConstants.InternalServerErrorMessage, null);
    }

    @Test
    public void bankPickerFiltersByNameAndFillsIfsc() {
        screen.findViewById(R.id.mdi_ifsc).performClick();
        EditText search = form.searchField;
        // "OF" matches "of" in two names, and bankNames holds the filtered names in list order.
        search.setText("OF");
        assertEquals("[State Bank of India, Bank of Baroda]", form.bankNames.toString());
        search.setText("");
        assertEquals(6, form.bankList.getAdapter().getCount());
        search.setText("hdfc");
        ListView list = form.bankList;
        list.performItemClick(null, 0, 0);
        assertEquals("HDFC0000001", form.ifscInput.getText().toString());
        assertEquals("HDFC0000001", form.ifscSelect.getText().toString());
        // Picking a bank fills both IFSC views and sets the bank code.
        assertEquals("HDFC", form.selectedBankCode);
    }

    @Test
    public void addRecipientRecordsItAndReopensAddBeneMain() throws Exception {
        screen.findViewById(R.id.mdi_ifsc).performClick();
        form.searchField.setText("axis");
        form.bankList.performItemClick(null, 0, 0);
        fill("9800000001", "Anil Gupta", "91002233", form.ifscInput.getText().toString(), "9844444444");
        screen.findViewById(R.id.btn_addbenef).performClick();
        await(() -> popup() != null);
        // The joined texts are also the failure message, so a mismatch shows what the popup said.
        assertTrue(texts(popup()), texts(popup()).contains("|Success|Recipient Anil Gupta added to Axis Bank|"));
        // The server builds the recipient id as account, underscore, IFSC.
        assertEquals("91002233_UTIB0000001", server.find("recipients", "customerid", "9800000001").get("recipientid"));
        // The account number field is cleared after a successful add.
        assertEquals("", form.numberInput.getText().toString());
        find(popup().getWindow().getDecorView(), screen.getString(R.string.ok), new StringBuilder()).performClick();
        // OK starts a new AddBeneMain and finishes this one.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddBeneMain.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void invalidFieldsStopAtTheFirstErrorAndSendNothing() {
        // Each row is user, name, account, IFSC and mobile, then the layout that should show the
        // error and the expected message. Each row has exactly one bad field, and every earlier
        // field is valid; for example, "980000000" and "981111111" are one digit short.
        Object[][] cases = {
                {"", "A", "1", "I", "9811111111", form.usernameLayout, R.string.err_msg_userid},
                {"980000000", "A", "1", "I", "9811111111", form.usernameLayout, R.string.err_v_msg_userid},
                {"9800000001", "", "1", "I", "9811111111", form.nameLayout, R.string.err_msg_acount_name},
                {"9800000001", "A", "", "I", "9811111111", form.numberLayout, R.string.err_msg_acount_number},
                {"9800000001", "A", "1", "", "9811111111", form.ifscLayout, R.string.err_msg_ifsc_code},
                {"9800000001", "A", "1", "I", "", form.mobileLayout, R.string.err_msg_mobilep},
                {"9800000001", "A", "1", "I", "981111111", form.mobileLayout, R.string.err_v_msg_mobilep},
        };
        for (Object[] c : cases) {
            fill((String) c[0], (String) c[1], (String) c[2], (String) c[3], (String) c[4]);
            // Both buttons must stop at the same first error.
            for (int button : new int[]{R.id.btn_addbenef, R.id.btn_validate}) {
                screen.findViewById(button).performClick();
                assertEquals(screen.getString((int) c[6]), String.valueOf(((TextInputLayout) c[5]).getError()));
                // No popup means nothing was confirmed, so no request could be sent.
                assertNull(popup());
            }
        }
        assertTrue(server.list("recipients").isEmpty());
    }

    @Test
    public void validationShowsTheHolderOrTheFailureInRed() throws Exception {
        Dialog known = validate("30011223344", "state");
        // A known account fills the bank, holder name, account number and IFSC into one SUCCESS
        // text.
        assertTrue(texts(known), texts(known).contains("|SUCCESS|Bank : State Bank of India\nName : SURESH KUMAR\nA/C No. : 30011223344\nIFSC : SBIN0001234|"));
        assertEquals("SURESH KUMAR", form.nameInput.getText().toString());
        assertEquals(4999, StandInServer.num(server.find("users", "token", "tok-vendor").get("balance")), 0);
        // The session's balance mirrors the server's 4999 after the validation.
        assertEquals("4999", session.getUserBalanceValue());

        Dialog unknown = validate("999999", "state");
        assertTrue(texts(unknown), texts(unknown).contains("|FAILED|Account not found|"));
        Button ok = (Button) find(unknown.getWindow().getDecorView(), screen.getString(R.string.ok), new StringBuilder());
        // A failed validation shows its OK button on a redColor background.
        assertEquals(Color.parseColor(AppConstants.redColor), ((GradientDrawable) ok.getBackground()).getColor().getDefaultColor());
        // The balance stays at 4999, so the failed validation was not charged.
        assertEquals(4999, StandInServer.num(server.find("users", "token", "tok-vendor").get("balance")), 0);
        // the typed customer id is kept: the next open starts with it
        AddBeneMain next = Robolectric.buildActivity(AddBeneMain.class).setup().get();
        EditText customer = next.findViewById(R.id.input_username);
        assertEquals("9800000001", customer.getText().toString());
    }
}
