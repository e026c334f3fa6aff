/*
 * Lets a user submit a postpaid recharge for an operator picked elsewhere and passed in through
 * the launch extras. onCreate reads the operator code, name and icon, attaches a FieldTextWatcher
 * to each of the three inputs for live feedback, and routes the recharge button to onClick.
 * onClick runs the operator, number, amount and confirm-amount checks in that order, then opens a
 * confirmation popup whose positive action calls postRecharge. postRecharge shows the progress
 * dialog and sends the request with this activity as callback, so onRechargeResult dismisses that
 * dialog, stores the returned balance and clears the form. The session store supplies the balance,
 * the request parameter names and the endpoint pieces.
 */
package com.zenveza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.zenveza.R;

import dialog.DialogAction;
import dialog.PopupDialog;
import dialog.IconVisibility;
import dialog.DialogStyle;

import app.api.RechargeHistoryRequest;
import app.core.AppConstants;
import app.core.BaseActivity;
import app.core.LookupUtil;
import app.core.ServiceHolder;
import app.prefs.SessionStore;

import androidx.core.content.ContextCompat;

import listener.BillCallback;

import model.RechargeResponse;

import image.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Collects a postpaid number and an amount typed twice for the operator passed in the launch
 * extras, then submits a recharge. It is its own BillCallback, so the result of postRecharge comes
 * back through onRechargeResult below.
 */
public class PostpaidActivity extends BaseActivity implements View.OnClickListener, BillCallback {
    /**
     * Prefix for Crashlytics log lines; each catch block appends a short suffix naming where the
     * exception was caught.
     */
    public static final String TAG = PostpaidActivity.class.getSimpleName();

    public Toolbar toolbar;
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Set to this in onCreate and passed to the request in postRecharge, so responses arrive in
     * onRechargeResult.
     */
    public BillCallback callback;
    public LookupUtil lookupUtil;
    public SessionStore session;
    public EditText postpaidNumberInput, amountInput, confirmAmountInput;
    public Button rechargeButton;
    public TextView balanceText, operatorText, postpaidNumberError, amountError, confirmError;
    public ImageView iconImage, confirmCheckIcon;
    public ProgressDialog progressDialog;
    public TextView marqueeText;
    /**
     * Holds "Recharge" until onCreate overwrites it from the extras whenever a bundle is present;
     * a missing key makes it null.
     */
    public String transType = "Recharge";
    /**
     * These three stay empty until onCreate copies them from the extras; an empty or null opCode
     * makes validateOperator block every submit.
     */
    public String opName = "";
    public String opCode = "";
    public String opIcon = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postpaid);

        context = PostpaidActivity.this;
        callback = this;
        session = new SessionStore(context);
        lookupUtil = new LookupUtil(context);
        // Built once and reused for every request; not cancelable, so only dismissProgress closes
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        try {
            // Each value is cast to String; Bundle.get returns null for a missing key, so any of
            // the four fields can end up null, and a value of another type throws
            // ClassCastException into the catch, leaving the later fields at their defaults.
            final Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                transType = (String) bundle.get(AppConstants.typeKey);
                opCode = (String) bundle.get(AppConstants.opCodeKey);
                opIcon = (String) bundle.get(AppConstants.opIconKey);
                opName = (String) bundle.get(AppConstants.opNameKey);
            }
        } catch (Exception e) {
            // Only the reading of extras is guarded here; the toolbar and view setup below runs
            // even when this catch fires.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        coordinatorLayout = findViewById(R.id.coordinatorprepaid);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.TITLE_POSTPAID_HOME));
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // Single-line text plus setSelected(true) is what lets the TextView run as a marquee; it
        // only scrolls while selected.
        marqueeText.setText(Html.fromHtml(session.buildNoticeHtml()));
        marqueeText.setSelected(true);

        balanceText = findViewById(R.id.balance);
        // Double.valueOf turns the stored balance into a Double so the label always shows a
        // decimal: a stored balance of 150 appears as the rupee prefix followed by 150.0.
        balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getUserBalanceValue()).toString());

        iconImage = findViewById(R.id.icon);
        // The drawable loaded into iconImage here is reused as the icon of the confirmation popup
        // in onClick.
        ImageLoader.load(iconImage, opIcon, null);

        operatorText = findViewById(R.id.input_op);
        operatorText.setText(opName);

        postpaidNumberInput = findViewById(R.id.input_postpaidnumber);
        focusView(postpaidNumberInput);
        postpaidNumberError = findViewById(R.id.errorpostpaidNumber);

        amountInput = findViewById(R.id.input_amount);
        amountError = findViewById(R.id.errorinputAmount);

        confirmError = findViewById(R.id.errorinputConf);
        confirmAmountInput = findViewById(R.id.input_conf);
        confirmCheckIcon = findViewById(R.id.icon_check);
        rechargeButton = findViewById(R.id.recharge);

        // Only the recharge button is wired to onClick; the watchers below give per-keystroke
        // feedback.
        findViewById(R.id.recharge).setOnClickListener(this);
        // Validate fields
        postpaidNumberInput.addTextChangedListener(new PostpaidActivity.FieldTextWatcher(postpaidNumberInput));
        amountInput.addTextChangedListener(new PostpaidActivity.FieldTextWatcher(amountInput));
        confirmAmountInput.addTextChangedListener(new PostpaidActivity.FieldTextWatcher(confirmAmountInput));
        // Runs after focusView so the keyboard stays hidden on entry even though the number field
        // holds focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * requestFocus returns false when the view cannot take focus, and then the keyboard mode is
     * left alone. Each validator calls this on failure so the failing field gets focus and the
     * keyboard is asked for.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Checking isShowing first means a second call while a request is in flight does nothing
     * rather than re-showing the same dialog.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismissing only when showing lets every onRechargeResult path call this without checking first.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Method to validate number after pressing recharge button.
     *
     * @return - Boolean flag for success and failure.
     */
    public final boolean validateNumber() {
        try {
            // Trimming first makes a value of only spaces count as empty: "   " trims to "" and
            // fails, while "98" passes. Nothing beyond non-empty is checked.
            if (postpaidNumberInput.getText().toString().trim().length() < 1) {
                postpaidNumberError.setText(this.getString(R.string.err_msg_number));
                postpaidNumberError.setVisibility(View.VISIBLE);
                focusView(postpaidNumberInput);
                return false;
            } else {
                postpaidNumberError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached both when the field is non-empty and when the block above threw.
        return true;
    }

    /**
     * Method to validate amount after pressing recharge button.
     *
     * @return - Boolean flag for success and failure.
     */
    public final boolean validateAmount() {
        try {
            // Same non-empty rule as validateNumber; a lone "0" typed by the user is cleared by
            // the amount watcher before a submit, but "00" or "05" pass.
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(this.getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }


    /**
     * Method to validate operator after pressing recharge button.
     *
     * @return - Boolean flag for success and failure.
     */
    public final boolean validateOperator() {
        try {
            // Both null, from a missing extra, and empty, the field default, mean no operator came
            // in; both popup actions do nothing, and opCode is only assigned in onCreate, so this
            // screen cannot recover it.
            if (opCode == null || opCode.equals("")) {
                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.select_op_again))
                        .setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.yellowColor)).setStyle(DialogStyle.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .setNegativeAction(
                                new DialogAction() {
                                    @Override
                                    public void onAction() {

                                    }
                                }
                        ).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
            // An exception while building the popup counts as a failed check, so no submit
            // proceeds.
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        try {
            // The id check limits submission to the recharge button.
            if (view.getId() == R.id.recharge) {
                try {
                    // && short-circuits, so the checks run in this order and stop at the first
                    // failure; only that field shows its error and takes focus. With a blank
                    // number and a blank amount, only the number error appears.
                    if (validateOperator() &&
                            validateNumber() && validateAmount() &&
                            validateConfirmAmount()
                    ) {
                        // The title is rechargePrefix, the operator name, a space and the number,
                        // then on a second line the rupee prefix and the amount, so the user sees
                        // what will be sent.
                        new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.whiteColor))
                                .setTitle(AppConstants.rechargePrefix + opName + " " + postpaidNumberInput.getText().toString().trim() + "\n" + AppConstants.rupeePrefix + amountInput.getText().toString().trim())
                                .setMessage(getResources().getString(R.string.recharge_confirm))
                                .setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor))
                                .setPositiveText(getResources().getString(R.string.Continue)).setPositiveColor(Color.parseColor(AppConstants.successGreenColor)).setStyle(DialogStyle.POP).setCancelable(false)
                                .setIcon(iconImage.getDrawable(), IconVisibility.Visible)
                                .setPositiveAction(new DialogAction() {
                                    @Override
                                    public void onAction() {
                                        // The number and amount are re-read from the inputs when
                                        // Continue is pressed; field1 and field2 go out as empty
                                        // strings.
                                        postRecharge(postpaidNumberInput.getText().toString().trim(), amountInput.getText().toString().trim(), opCode, "", "");
                                    }
                                }).setNegativeAction(
                                        new DialogAction() {
                                            @Override
                                            public void onAction() {
                                                // Clearing fires each FieldTextWatcher with empty
                                                // text, which hides the errors and resets the button
                                                // label to the plain recharge text.
                                                postpaidNumberInput.setText("");
                                                amountInput.setText("");
                                                confirmAmountInput.setText("");
                                                confirmCheckIcon.setVisibility(View.GONE);

                                            }
                                        }
                                ).show();
                    }
                    // Runs whether or not validation passed, so the keyboard that a failing
                    // validator asked for through focusView is hidden again right after.
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Non-static inner class so it can reach the activity's inputs and validators; one instance
     * per field, and the stored view picks which branch runs.
     */
    public class FieldTextWatcher implements TextWatcher {

        public View view;

        public FieldTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        /**
         * Runs on every edit, including edits made by setText in this class, so clearing a field
         * here re-enters this method with empty text.
         */
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

            switch (view.getId()) {
                case R.id.input_postpaidnumber:
                    try {
                        // validateNumber always passes on non-empty text, so while typing the
                        // number error is only ever hidden; it appears only from onClick.
                        if (!postpaidNumberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            postpaidNumberError.setVisibility(View.GONE);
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
                        // A lone zero is wiped, which re-enters this watcher with empty text and
                        // hides the error: "0" becomes "", while "05" and "00" stay. Editing this
                        // field does not re-run validateConfirmAmount, so the check icon keeps its
                        // last state until the confirm field is edited or the form is submitted.
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        }
                    } else {
                        amountError.setVisibility(View.GONE);
                    }
                    break;
                case R.id.input_conf:
                    if (!confirmAmountInput.getText().toString().trim().isEmpty()) {
                        // Shows the mismatch error and moves focus while the two strings differ:
                        // amount "100" with confirm "10" fails until the user types "100".
                        validateConfirmAmount();
                        if (!confirmAmountInput.getText().toString().trim().equals("0")) {
                            // The label uses the first amount field, not the confirm field, so
                            // with amount "100" it reads the recharge text, two spaces, the rupee
                            // prefix and 100, even during a mismatch.
                            rechargeButton.setText(getString(R.string.recharges) + "  " + AppConstants.rupeePrefix + amountInput.getText().toString().trim());
                        } else {
                            confirmAmountInput.setText("");
                        }
                    } else {
                        confirmError.setVisibility(View.GONE);
                        // Empty confirm text restores the plain label and hides the error, which
                        // is how clearing the form after a popup resets the button.
                        rechargeButton.setText(getString(R.string.recharges));
                    }
                    break;
            }
        }
    }

    /**
     * Method to validate confirm amount. after pressing recharge button.
     *
     * @return - Boolean flag for success and failure.
     */
    public final boolean validateConfirmAmount() {
        try {
            // Compares trimmed text, not numbers, so "100" and "100.0" differ while " 100" and
            // "100" match. Two empty strings would match, but onClick runs validateAmount first,
            // so an empty amount never reaches this check on submit.
            if (!amountInput.getText().toString().trim().equals(confirmAmountInput.getText().toString().trim())) {
                confirmCheckIcon.setVisibility(View.GONE);
                confirmError.setText(this.getString(R.string.err_msg_confamount));
                confirmError.setVisibility(View.VISIBLE);
                focusView(confirmAmountInput);
                return false;
            } else {
                confirmCheckIcon.setVisibility(View.VISIBLE);
                confirmError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            // Any exception here counts as a mismatch, so onClick does not open the confirmation
            // popup.
            return false;
        }
        return true;
    }

    /**
     * Method to post recharge to Api.
     */
    public final void postRecharge(String number, String amount, String operator, String field1, String field2) {
        try {
            // When offline nothing is sent and no progress dialog appears; only a warning popup
            // whose actions do nothing is shown.
            if (ServiceHolder.sessionManager.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                // The parameter keys come from the session store rather than constants, so the
                // names the server sees depend on what SessionStore returns; the user's api token
                // goes in every request.
                Map<String, String> params = new HashMap<>();
                params.put(session.getParamApi(), session.getUserApiToken());
                params.put(session.getParamMobileNumber(), number);
                params.put(session.getParamCode(), operator);
                params.put(session.getParamAmount(), amount);
                params.put(session.getParamField1(), field1);
                params.put(session.getParamField2(), field2);
                // The value of the format parameter is also read from the session.
                params.put(session.getParamFormat(), session.getParamJsonFile());
                // The URL is a plain concatenation of domain, the v5 value and the user call with
                // no separator added, so those stored pieces must carry their own slashes. Passing
                // callback sends the result to onRechargeResult, which dismisses the progress
                // shown above.
                RechargeHistoryRequest.getInstance(context).sendRequest(callback,
                        session.getDomain() + session.getV5Value() + session.getUserCall(), params);
            } else {
                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.yellowColor)).setStyle(DialogStyle.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .setNegativeAction(
                                new DialogAction() {
                                    @Override
                                    public void onAction() {

                                    }
                                }
                        ).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    @Override
    public void onRechargeResult(String status, String error, RechargeResponse responseObject) {
        try {
            // Dismissed before anything else so the progress dialog closes whichever branch runs,
            // including when a later line throws.
            dismissProgress();
            // A null status throws here and lands in the catch, with the progress dialog already
            // gone and no popup shown.
            if (status.equals("RECHARGE") && responseObject != null) {
                final PopupDialog.Builder dialog;
                // A null status inside the response throws into the catch, so no popup is shown
                // and the form keeps its values.
                if (responseObject.getStatus().equals("SUCCESS")) {
                    // SUCCESS, PENDING and FAILED all store the balance returned in the response
                    // and refresh the label with the same decimal formatting as onCreate.
                    session.setUserBalance(responseObject.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getUserBalanceValue()).toString());
                    dialog = new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.greenColor))
                            .setTitle(responseObject.getStatus())
                            .setMessage(responseObject.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.successGreenColor)).setStyle(DialogStyle.POP).setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                            .setPositiveAction(new DialogAction() {
                                @Override
                                public void onAction() {
                                }
                            })
                            .setNegativeAction(
                                    new DialogAction() {
                                        @Override
                                        public void onAction() {

                                        }
                                    }
                            );
                } else if (responseObject.getStatus().equals("PENDING")) {
                    // PENDING gets the same green header and success icon as SUCCESS; only the
                    // title and message taken from the response differ.
                    session.setUserBalance(responseObject.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getUserBalanceValue()).toString());
                    dialog = new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.greenColor))
                            .setTitle(responseObject.getStatus())
                            .setMessage(responseObject.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.successGreenColor)).setStyle(DialogStyle.POP).setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                            .setPositiveAction(new DialogAction() {
                                @Override
                                public void onAction() {
                                }
                            })
                            .setNegativeAction(
                                    new DialogAction() {
                                        @Override
                                        public void onAction() {

                                        }
                                    }
                            );
                } else if (responseObject.getStatus().equals("FAILED")) {
                    session.setUserBalance(responseObject.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getUserBalanceValue()).toString());
                    // FAILED is told apart by the red header, red positive button and failed icon.
                    dialog = new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.redColor))
                            .setTitle(responseObject.getStatus())
                            .setMessage(responseObject.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.redColor)).setStyle(DialogStyle.POP).setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_failed), IconVisibility.Visible)
                            .setPositiveAction(new DialogAction() {
                                @Override
                                public void onAction() {
                                }
                            })
                            .setNegativeAction(
                                    new DialogAction() {
                                        @Override
                                        public void onAction() {

                                        }
                                    }
                            );
                } else {
                    // Any other response status leaves the stored balance and the label unchanged
                    // and shows a yellow warning with the server's status and message.
                    dialog = new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                            .setTitle(responseObject.getStatus())
                            .setMessage(responseObject.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.yellowColor)).setStyle(DialogStyle.POP).setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setPositiveAction(new DialogAction() {
                                @Override
                                public void onAction() {
                                }
                            })
                            .setNegativeAction(
                                    new DialogAction() {
                                        @Override
                                        public void onAction() {

                                        }
                                    }
                            );
                }
                // Each branch only builds the dialog; it is shown once here, and the clears that
                // follow fire the watchers, resetting the button label and hiding the errors.
                dialog.show();
                postpaidNumberInput.setText("");
                amountInput.setText("");
                confirmAmountInput.setText("");
                confirmCheckIcon.setVisibility(View.GONE);
            } else if (status.equals("ERROR")) {
                final PopupDialog.Builder dialog = new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(getString(R.string.oops))
                        .setMessage(error)
                        .setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.yellowColor)).setStyle(DialogStyle.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .setNegativeAction(
                                new DialogAction() {
                                    @Override
                                    public void onAction() {

                                    }
                                }
                        );
                // The error string from the callback is the message; the inputs are left as typed.
                dialog.show();
            } else {
                // Covers every status other than "RECHARGE" with a response and "ERROR", including
                // "RECHARGE" with a null response.
                final PopupDialog.Builder dialog = new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(getString(R.string.oops))
                        .setMessage(error)
                        .setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.yellowColor)).setStyle(DialogStyle.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .setNegativeAction(
                                new DialogAction() {
                                    @Override
                                    public void onAction() {

                                    }
                                }
                        );
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
