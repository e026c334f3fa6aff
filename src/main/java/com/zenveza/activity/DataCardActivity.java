/*
 * Runs a data card recharge screen: the user enters a number, either typed or picked from
 * contacts, plus an amount and the same amount again, for an operator whose code, name and icon
 * come in through the launching intent's extras. onCreate must run first, because it wires the
 * views, the session and the three text watchers that validate each field as it is typed and move
 * focus between fields. The recharge button runs the validators in order, asks for confirmation,
 * then calls submitRecharge, which posts the parameters through RechargeHistoryRequest with this
 * activity as the callback. The reply comes back in onRechargeResult, which closes the progress
 * dialog, stores the returned balance for recognised statuses and shows a result popup.
 */
package com.zenveza.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.zenveza.R;

import app.api.RechargeHistoryRequest;
import app.core.AppConstants;
import app.core.LookupUtil;
import app.core.ServiceHolder;
import app.prefs.SessionStore;

import dialog.DialogAction;
import dialog.DialogStyle;
import dialog.IconVisibility;
import dialog.PopupDialog;

import androidx.core.content.ContextCompat;

import app.core.BaseActivity;

import listener.BillCallback;

import model.RechargeResponse;

import image.ImageLoader;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is both the click listener for its two buttons and the BillCallback handed to the
 * request, so a recharge reply is delivered back into this same instance.
 */
public class DataCardActivity extends BaseActivity implements View.OnClickListener, BillCallback {
    /**
     * Every Crashlytics log line in this class starts with this tag, followed by a short marker
     * naming the handler that failed.
     */
    public static final String TAG = DataCardActivity.class.getSimpleName();

    /**
     * Set to this activity in onCreate, before the session, lookup helper, content resolver and
     * popup builders need it.
     */
    public Context context;

    public Toolbar toolbar;

    public TextView marqueeText;

    public TextView balanceText,
            operatorText,
            amountError,
            confError,
            numberError;

    /**
     * Replaced by the type extra in onCreate when extras exist; Bundle.get returns null for an
     * absent key, so the field can become null.
     */
    public String rechargeType = "Recharge";

    public SessionStore session;


    public LookupUtil lookupUtil;


    public ImageView iconView, confIcon;

    public Button rechargeButton;


    public EditText numberInput,
            confInput,
            amountInput;

    /**
     * Assigned to this in onCreate and passed to sendRequest, which is how onRechargeResult is
     * reached.
     */
    public BillCallback callback;

    /**
     * Created in onCreate as non-cancelable, shown by showProgress before a request and dismissed
     * by dismissProgress when the reply arrives.
     */
    public ProgressDialog progressDialog;

    public CoordinatorLayout coordinatorLayout;


    //Initializing the default Operator Name, Code and Icon
    public String operatorName = "";
    /**
     * An empty or null operatorCode means no operator is chosen, and validateOperator then blocks
     * the recharge with a popup.
     */
    public String operatorCode = "";
    /**
     * Loaded into iconView in onCreate; the confirmation popup reuses that view's drawable.
     */
    public String iconUrl = "";


    /**
     * Handles the contact picker launched from onClick with request code 1. It reads the phone
     * number, removes spaces and dashes, then strips a leading prefix before filling the number
     * field. For example, "+91 98765-43210" becomes "+919876543210"; its first four characters are
     * "+919", not "+910", so the "+91" branch drops three characters and leaves "9876543210".
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        try {

            super.onActivityResult(reqCode, resultCode, data);
            switch (reqCode) {
                case (1):
                    if (resultCode == Activity.RESULT_OK) {
                        // Only reached on RESULT_OK, so a cancelled pick leaves the fields exactly
                        // as onClick cleared them.
                        Uri contactData = data.getData();
                        Cursor c = context.getContentResolver().query(contactData, null, null, null, null);
                        // The string "null" marks that the cursor had no row; the number is only
                        // used when a row supplied a value.
                        String num = "null";
                        if (c.moveToFirst()) {
                            num = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }
                        // The cursor is closed before any parsing, so nothing that follows can
                        // leave it open.
                        c.close();
                        if (!num.equals("null")) {
                            String corrected = num.replace(" ", "");
                            corrected = corrected.replace("-", "");
                            // Requiring more than eight characters also guarantees that
                            // substring(0, 4) below cannot run past the end; shorter values are
                            // rejected with a toast that shows the cleaned number.
                            if (corrected.length() > 8) {
                                // Strip the leading zero or the country code
                                if (corrected.substring(0, 1).equals("0")) {
                                    corrected = corrected.substring(1);
                                    numberInput.setText(corrected);

                                } else if (corrected.substring(0, 4).equals("+910")) {
                                    corrected = corrected.substring(4);
                                    numberInput.setText(corrected);

                                } else if (corrected.substring(0, 3).equals("+91")) {
                                    corrected = corrected.substring(3);
                                    numberInput.setText(corrected);
                                } else {
                                    // Numbers with none of the three prefixes are used as they
                                    // are, after the space and dash removal.
                                    numberInput.setText(corrected);
                                }
                            } else {
                                Toast.makeText(context, getString(R.string.err_msg_number_contact) + corrected, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(DataCardActivity.TAG + "  oAR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.mdi_clipboard_account:
                    try {
                        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                        // Request code 1 must match the case in onActivityResult, or the picked
                        // contact is ignored.
                        startActivityForResult(contactPickerIntent, 1);

                        // The fields are cleared as soon as the picker opens so an old amount
                        // never stays paired with the newly picked number.
                        numberInput.setText("");
                        amountInput.setText("");
                        confInput.setText("");
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.recharge:
                    try {
                        // The && chain stops at the first failing check, so only that validator
                        // shows its error or popup and takes focus. For example, with no operator
                        // code only the operator popup appears and the number is never checked.
                        if (validateOperator() && validateNumber() && validateAmount() && validateConfirmAmount()) {
                            // The title shows the recharge prefix, the operator name and the
                            // trimmed number on one line, then the rupee prefix and the amount on
                            // a second line.
                            new PopupDialog.Builder(this)
                                    .setHeaderColor(Color.parseColor(AppConstants.whiteColor))
                                    .setTitle(AppConstants.rechargePrefix + operatorName + " " + numberInput.getText().toString().trim() + "\n" + AppConstants.rupeePrefix + amountInput.getText().toString().trim())
                                    .setMessage(getResources().getString(R.string.recharge_confirm))
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                                    .setPositiveText(getResources().getString(R.string.Continue))
                                    .setPositiveColor(Color.parseColor(AppConstants.successGreenColor))
                                    .setStyle(DialogStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(iconView.getDrawable(), IconVisibility.Visible)
                                    .setPositiveAction(new DialogAction() {
                                        @Override
                                        public void onAction() {
                                            // The number and amount are read again when Continue
                                            // is tapped, and both extra fields are sent empty.
                                            submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                        }
                                    })
                                    .setNegativeAction(new DialogAction() {
                                        @Override
                                        public void onAction() {
                                            // Cancel clears all three inputs and hides the match
                                            // icon, so the user starts the form again.
                                            numberInput.setText("");
                                            amountInput.setText("");
                                            confInput.setText("");
                                            confIcon.setVisibility(View.GONE);
                                        }
                                    })
                                    .show();

                        }
                        // Runs whether or not validation passed, so the keyboard mode the
                        // validators set through focusView is reset to hidden after every click.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /*

    Overriding the default methods Of Android lifecycle
   */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard does not open while the layout loads;
        // focusView on the number field later switches the mode to visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datacard);
        // context and callback are assigned first because SessionStore, LookupUtil and later
        // requests depend on them.
        context = this;
        //getting Our Response call back Handler
        callback = this;
        session = new SessionStore(this.context);
        lookupUtil = new LookupUtil(this.context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog


        try {
            // Each extra is cast to String. A missing key gives null, and a value of another type
            // throws; that exception is logged, and fields not yet assigned keep their defaults.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                rechargeType = (String) extras.get(AppConstants.typeKey);
                operatorCode = (String) extras.get(AppConstants.opCodeKey);
                iconUrl = (String) extras.get(AppConstants.opIconKey);
                operatorName = (String) extras.get(AppConstants.opNameKey);

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);

        toolbar = findViewById(R.id.toolbar);
        // The title comes from resources so the toolbar stays the same whatever operator was
        // passed in.
        toolbar.setTitle(this.context.getResources().getString(R.string.TITLE_DATACARD_HOME));
        setSupportActionBar(toolbar);
        // Valid because setSupportActionBar was called just above with the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = findViewById(R.id.marqueetext);
        // A TextView marquee only scrolls when it is single-line and selected, so both settings
        // are needed for the notice to move.
        marqueeText.setSingleLine(true);
        // The session builds the notice as HTML, and Html.fromHtml turns it into styled text for
        // the banner.
        marqueeText.setText(Html.fromHtml(session.buildNoticeHtml()));
        marqueeText.setSelected(true);

        balanceText = findViewById(R.id.balance);
        // The stored balance is shown as a Double string after the rupee prefix, so a balance of
        // 100 shows as "100.0" and 150.5 as "150.5".
        balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getUserBalanceValue()).toString());


        iconView = findViewById(R.id.icon);
        ImageLoader.load(iconView, iconUrl, null);

        operatorText = findViewById(R.id.input_op);
        operatorText.setText(operatorName);


        numberInput = findViewById(R.id.input_number);
        // Focusing the number field first makes focusView switch the keyboard mode to visible for
        // initial entry.
        focusView(numberInput);
        numberError = findViewById(R.id.errorNumber);

        // Start amount inputs and layout holders


        amountInput = findViewById(R.id.input_amount);
        amountError = findViewById(R.id.errorinputAmount);

        confError = findViewById(R.id.errorinputConf);
        confInput = findViewById(R.id.input_conf);
        confIcon = findViewById(R.id.icon_check);


        // Init the recharge button
        rechargeButton = findViewById(R.id.recharge);
        // Set Button Listeners
        findViewById(R.id.recharge).setOnClickListener(this);
        // Opens the contact picker handled in onClick and onActivityResult.
        findViewById(R.id.mdi_clipboard_account).setOnClickListener(this);

        // The same watcher class serves all three fields; each instance keeps its own view so
        // onTextChanged can tell which field changed.
        numberInput.addTextChangedListener(new RechargeTextWatcher(numberInput));
        amountInput.addTextChangedListener(new RechargeTextWatcher(amountInput));
        confInput.addTextChangedListener(new RechargeTextWatcher(confInput));

    }


    /**
     * Validates a field as it changes. It works directly on the activity's inputs, error views and
     * recharge button, and only onTextChanged holds logic.
     */
    public class RechargeTextWatcher implements TextWatcher {
        public View view;

        public RechargeTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The view id decides which field's rules apply; other ids are ignored.
            switch (view.getId()) {
                case R.id.input_number:
                    try {
                        // Empty text only hides the error without validating, so clearing the
                        // field does not show an "enter number" message.
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                            // validateNumber rejects nine or fewer characters, so ten is the first
                            // accepted length, and at exactly ten focus jumps to the amount.
                            // Typing the ninth digit still shows the length error; the tenth
                            // clears it and moves on. Eleven or more characters pass validation
                            // but keep focus on the number field.
                            if ((numberInput.getText().toString().trim().length() == 10)) {
                                focusView(amountInput);
                            } else {
                                focusView(numberInput);
                            }
                        } else {
                            numberError.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_amount:

                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // Only the exact text "0" is cleared, so "05" stays. Clearing fires this
                        // watcher again with empty text, which hides the amount error.
                        if ((amountInput.getText().toString().trim().equals("0"))) { // 0 is not a valid amount
                            amountInput.setText("");
                        }

                    } else {
                        amountError.setVisibility(View.GONE);
                    }

                    break;
                case R.id.input_conf:
                    if (!confInput.getText().toString().trim().isEmpty()) {
                        // The match check runs on each change, and the button label shows the
                        // amount field's value, not the confirm field's, for example the recharge
                        // label, two spaces, the rupee prefix and "100".
                        validateConfirmAmount();
                        if (!confInput.getText().toString().trim().equals("0")) {
                            rechargeButton.setText(getString(R.string.recharges) + "  " + AppConstants.rupeePrefix + amountInput.getText().toString().trim());
                        } else { // 0 is not a valid amount
                            // Clearing the zero fires the watcher again with empty text, which
                            // resets the button label below.
                            confInput.setText("");
                        }

                    } else {
                        confError.setVisibility(View.GONE);
                        // With the confirm field empty the label returns to plain text and any
                        // mismatch error is hidden.
                        rechargeButton.setText(getString(R.string.recharges));
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Sends the recharge only when a connection is available; otherwise it shows a dialog and
     * sends nothing. The reply arrives in onRechargeResult, which dismisses the progress dialog.
     */
    public final void submitRecharge(String number, String amount, String operator, String field1, String field2) {
        try {
            // CHECKING INTERNET CONNECTIVITY

            if (ServiceHolder.sessionManager.isConnected(context)) {
                // Showing progress indicator
                progressDialog.setMessage(getResources().getString(R.string.please_wait));

                // The progress dialog is shown before the request goes out, so the dismissProgress
                // call in onRechargeResult has something to close.
                showProgress();

                // The parameter names are read from the session rather than fixed here.
                Map<String, String> params = new HashMap<>();

                // Every parameter name is looked up from the session. The values are the API
                // token, number, operator code, amount, the two extra fields and the response
                // format value.
                params.put(session.getParamApi(), session.getUserApiToken());
                params.put(session.getParamMobileNumber(), number);
                params.put(session.getParamCode(), operator);
                params.put(session.getParamAmount(), amount);
                params.put(session.getParamField1(), field1);
                params.put(session.getParamField2(), field2);
                params.put(session.getParamFormat(), session.getParamJsonFile());


                // The endpoint is the session's domain, version value and call path joined with no
                // separator added here, so any slashes must already be in those stored values.
                RechargeHistoryRequest.getInstance(this.context).sendRequest(this.callback, session.getDomain() + session.getV5Value() + session.getUserCall(), params);

            } else {


                // Both button actions are empty, so this popup only informs the user; no request
                // is queued and the form keeps its input.
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.redColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.redColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .show();

            }

        } catch (Exception e) {
            // A failure while building or sending the request is logged under the oRC marker, but
            // the progress dialog stays open if it was already shown.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * The isShowing guard keeps repeated calls from stacking a second show on the same dialog.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe to call when nothing is showing, which lets onRechargeResult call it on every path.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Only checks that the trimmed amount is non-empty; the text is not parsed as a number here,
     * and a lone "0" is cleared by the watcher instead.
     */
    public final boolean validateAmount() {
        try {
            if (this.amountInput.getText().toString().trim().length() < 1) {
                this.amountError.setText(getString(R.string.err_msg_amount));
                this.amountError.setVisibility(View.VISIBLE);
                this.focusView(this.amountInput);
                return false;
            } else {
                this.amountError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
        return true;
    }

    /**
     * Empty text shows one message; one to nine characters show the length message; ten or more
     * pass. "98765" has length 5 and so gets the length message. No upper limit or digit check is
     * applied here.
     */
    public final boolean validateNumber() {
        try {
            if (this.numberInput.getText().toString().trim().length() < 1) {
                this.numberError.setText(getString(R.string.err_msg_number));
                this.numberError.setVisibility(View.VISIBLE);
                this.focusView(this.numberInput);

                return false;
            } else if ((this.numberInput.getText().toString().trim().length() <= 9)) {
                this.numberError.setText(getString(R.string.err_v_msg_number));
                this.numberError.setVisibility(View.VISIBLE);
                this.focusView(this.numberInput);

                return false;
            } else {
                this.numberError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
        return true;
    }


    // Focus a particular view
    public final void focusView(View view) {
        // The keyboard mode becomes always-visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        }
    }

    /**
     * A plain string comparison after trimming, so "100" and "100.0" count as different. A match
     * shows the check icon and a mismatch hides it, shows the error and focuses the confirm field.
     */
    public final boolean validateConfirmAmount() {
        try {
            if (!this.amountInput.getText().toString().trim().equals(this.confInput.getText().toString().trim())) {
                this.confIcon.setVisibility(View.GONE);
                this.confError.setText(getString(R.string.err_msg_confamount));
                this.confError.setVisibility(View.VISIBLE);
                this.focusView(this.confInput);
                return false;
            } else {
                this.confIcon.setVisibility(View.VISIBLE);
                this.confError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Fails when the operator code from the extras is null or empty, showing a popup that asks the
     * user to pick the operator again; both popup buttons just close it.
     */
    public final boolean validateOperator() {
        try {

            if ((this.operatorCode == null)
                    || (this.operatorCode.equals(""))) {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.redColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.select_op_again))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.redColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .show();

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Receives the reply. "RECHARGE" with a parsed response branches on its status, where SUCCESS,
     * PENDING and FAILED store the returned balance and any other status does not. "ERROR" and
     * every other outcome show the raw response text instead.
     */
    @Override
    public void onRechargeResult(String status, String response, RechargeResponse rechargeResponse) {
        try {
            // Dismissed first, so the progress dialog never stays under a result popup, even when
            // a branch below throws.
            dismissProgress();
            // "RECHARGE" with a null parsed response skips this block and ends in the final else,
            // which shows the raw response.
            if (status.equals("RECHARGE") && (rechargeResponse != null)) {
                PopupDialog.Builder popupDialog;
                if (rechargeResponse.getStatus().equals("SUCCESS")) {
                    // The new balance is saved, then read back in the same Double-string format
                    // that onCreate uses for display.
                    session.setUserBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getUserBalanceValue()).toString());

                    popupDialog = new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(AppConstants.greenColor))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.successGreenColor))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)

                            .setPositiveAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }
                            })
                            .setNegativeAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }
                            });
                } else if (rechargeResponse.getStatus().equals("PENDING")) {
                    session.setUserBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getUserBalanceValue()).toString());

                    popupDialog = new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(AppConstants.greenColor))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.successGreenColor))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)

                            .setPositiveAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }
                            })
                            .setNegativeAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }
                            });
                } else if (rechargeResponse.getStatus().equals("FAILED")) {
                    session.setUserBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getUserBalanceValue()).toString());

                    popupDialog = new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(AppConstants.redColor))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.redColor))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_failed), IconVisibility.Visible)

                            .setPositiveAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }
                            })
                            .setNegativeAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }
                            });
                } else {
                    popupDialog = new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(AppConstants.redColor))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.redColor))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setPositiveAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }
                            })
                            .setNegativeAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }
                            });
                }
                // The chosen popup is shown once here, then the form is reset, only for "RECHARGE"
                // replies, so after an error the typed values stay for another try.
                popupDialog.show();
                numberInput.setText("");
                amountInput.setText("");
                confInput.setText("");
                confIcon.setVisibility(View.GONE);

            } else if (status.equals("ERROR")) {
                new PopupDialog.Builder(this)
                        .setHeaderColor(Color.parseColor(AppConstants.redColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(response)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.redColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .show();
            } else {
                new PopupDialog.Builder(this)
                        .setHeaderColor(Color.parseColor(AppConstants.redColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(response)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.redColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .show();

            }
        } catch (Exception e) {
            // A failure while handling the reply, such as a null status, is logged under the oR
            // marker; dismissProgress has already run by then.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
