/*
 * Screen for sending money to one beneficiary whose bank, account name, account number, IFSC and
 * code arrive as intent extras. The typed amount is checked on every keystroke and again on the
 * transfer tap, choosing between two rule sets by the stored KYC status. A confirmation dialog
 * then calls submitTransfer, which posts the request with this activity as its callback. Replies,
 * including those of the follow-up sender-details and login requests, come back through onResult,
 * which dispatches on the result string. The transfer button is hidden from the first valid tap
 * until a reply arrives, the user cancels, or there is no connection.
 */
package com.zenveza.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.zenveza.R;

import dialog.DialogAction;
import dialog.DialogStyle;
import dialog.IconVisibility;
import dialog.PopupDialog;

import androidx.core.content.ContextCompat;

import app.api.LoginManager;

import app.core.BaseActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.api.IpayTransferRequest;
import app.api.SenderDetailsRequest;

import model.AmountLimits;

import app.listeners.ActionListener;
import callbacks.RechargeCallback;

import app.prefs.SessionStore;

import java.util.HashMap;
import java.util.Map;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.core.AppConstants;
import app.core.ServiceHolder;

/**
 * Acts as its own click listener for the transfer button and as the RechargeCallback handed to
 * every request it sends, so all three network calls in this class report back to the same
 * onResult.
 */
public class IPayTransferActivity extends BaseActivity implements View.OnClickListener, RechargeCallback {

    private static final String TAG = IPayTransferActivity.class.getSimpleName();
    /**
     * Holds this activity itself, set in onCreate. It is passed to the transfer, sender-details
     * and login requests so that each reply reaches onResult.
     */
    private RechargeCallback rechargeCallback;
    ProgressDialog progressDialog;
    EditText input_amount;
    /**
     * Beneficiary details copied from the intent extras in onCreate. They stay null when the
     * activity starts without extras. A null or empty bencode stops the confirmation dialog from
     * opening.
     */
    String bank_name, acname, acno, ifsc, bencode;
    SessionStore sessionStore;
    Context context;
    private RadioGroup radioGroup;
    /**
     * Sent as the second extra field of the transfer request. Only the radio group listener
     * changes it, so it stays "IMPS" until the NEFT button is checked. Which validation rules run
     * does not depend on this value.
     */
    String transactionType = "IMPS";
    TextView back;
    CoordinatorLayout coordinatorLayout;

    /**
     * Both listeners are copied from AppConstants statics once in onCreate. A later change to
     * those statics is not seen here, and either one may be null, which onResult checks before
     * calling.
     */
    private ActionListener syncCallback;
    private ActionListener primaryCallback;

     TextView bankname;
     TextView acname_label;
     TextView acno_label;
     TextView ifsc_label;
     TextView sendername;
     TextView limit;
     TextView input_amountError;
     /**
      * Empty until the user confirms a transfer. Each Continue action overwrites it before the
      * request is sent.
      */
     String confirmedBencode = "";

    static {
        // Lets vector drawables, such as the dialog icons loaded through ContextCompat, be
        // inflated from resources by the AppCompat support code on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
 
    /**
     * Order matters here: the layout must be set before any findViewById call, and sessionStore
     * and progressDialog must exist before the intent is read or the click and text listeners can
     * fire.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard shown whenever this window has focus, so the amount can be typed
        // at once. requestFocus applies the same mode again after a failed validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_ipaytransfer);
        context = this;
        rechargeCallback = this;
        primaryCallback = AppConstants.primaryCallback;
        syncCallback = AppConstants.syncCallback;

        sessionStore = new SessionStore(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        back = (TextView) findViewById(R.id.back);
        // Leaves the same way as onBackPressed: opens IPayTabsActivity and finishes this one, so
        // this screen is not left on the back stack.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, IPayTabsActivity.class));
                ((Activity) context).finish();
            }
        });
        sendername = (TextView) findViewById(R.id.sendername);
        limit = (TextView) findViewById(R.id.limit);
        input_amount = (EditText) findViewById(R.id.input_amt);
        input_amountError = (TextView) findViewById(R.id.errorinputAmt);
        bankname = (TextView) findViewById(R.id.bankname);
        acname_label = (TextView) findViewById(R.id.acname);
        acno_label = (TextView) findViewById(R.id.acno);
        ifsc_label = (TextView) findViewById(R.id.ifsc);

        // Any exception while reading extras or formatting the limit labels is only printed. The
        // screen still finishes setting up, and labels not yet set keep their layout text.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Extras are read with untyped get and cast to String, so an extra stored under
                // one of these keys as another type throws ClassCastException, which the catch
                // below absorbs.
                bencode = (String) bundle.get(AppConstants.bencodeParam);
                bank_name = (String) bundle.get(AppConstants.bankParam);
                acname = (String) bundle.get(AppConstants.acnameKey);
                acno = (String) bundle.get(AppConstants.acnoKey);
                ifsc = (String) bundle.get(AppConstants.ifscKey);

                bankname.setText(bank_name);
                acname_label.setText(acname);
                acno_label.setText( acno);
                ifsc_label.setText(ifsc);

            }
           
            // Fills the sender line from the session, for example name "A" with consumed limit
            // "1200" gives "A ( " + rupeePrefix + "1200 )". The TXN branch of onResult rebuilds it
            // the same way after a transfer.
            sendername.setText(sessionStore.getIpayName() + " ( " + AppConstants.rupeePrefix + sessionStore.getIpayConsumedLimit() + " )");
            // The remaining limit is parsed and printed back through Double, so "2500" appears as
            // "2500.0". A non-numeric stored value throws here and leaves the label unchanged.
            limit.setText(context.getResources().getString(R.string.AVAILLIMIT) + Double.valueOf(sessionStore.getIpayRemainingLimit()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        radioGroup = findViewById(R.id.radiogroup);
        // Maps the checked radio id to the transfer type string. Any other id leaves the previous
        // value in place.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.imps) {
                    transactionType = "IMPS";
                } else if (checkedId == R.id.neft) {
                    transactionType = "NEFT";
                }
            }
        });
        // Live validation is wired before the transfer button listener, so the error label already
        // reflects the typed amount when the user taps transfer.
        input_amount.addTextChangedListener(new AmountWatcher(input_amount));
        findViewById(R.id.btn_transfer).setOnClickListener(this);
    }

    

    /**
     * Only the transfer button is routed here. The back label has its own listener set in
     * onCreate.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_transfer:
                    try {
                        // The stored KYC status picks the rule set: exactly "1" runs validateIMPS,
                        // and any other value runs validateNEFT. A null status throws here and is
                        // caught below, so nothing happens on the tap.
                        if (sessionStore.getIpayKycStatus().equals("1")) {
                            if (validateIMPS()) {
                                // Both validation and a non-empty beneficiary code are required
                                // before the dialog opens. Without a code the tap does nothing
                                // visible.
                                if (bencode != null && bencode.length() > 0) {
                                    // Hiding the button before the dialog appears stops a second
                                    // tap from opening another confirmation. It comes back only
                                    // through Cancel, the offline branch of submitTransfer, or
                                    // onResult.
                                    findViewById(R.id.btn_transfer).setVisibility(View.GONE);
                                    // The dialog title shows the account name and number and the
                                    // trimmed amount, for example "X ( 123 )\n" + amount label + "
                                    // " + rupee prefix + "500". The user sees exactly the figure
                                    // that will be sent.
                                    new PopupDialog.Builder(IPayTransferActivity.this)
                                            .setHeaderColor(Color.parseColor(AppConstants.whiteColor))
                                            .setTitle(acname + " ( " + acno + " )\n" + context.getResources().getString(R.string.amount) + " " + AppConstants.rupeePrefix+input_amount.getText().toString().trim())
                                            .setMessage(getResources().getString(R.string.imps_confirm))
                                            .setNegativeText(getResources().getString(R.string.cancel))
                                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                                            .setPositiveText(getResources().getString(R.string.Continue))
                                            .setPositiveColor(Color.parseColor(AppConstants.successGreenColor))
                                            .setStyle(DialogStyle.POP)
                                            .setCancelable(false)
                                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_money_four), IconVisibility.Visible)
                                            .setPositiveAction(new DialogAction() {
                                                // The amount is read again from the field when
                                                // Continue is pressed rather than captured at tap
                                                // time, so the field's text at that moment is what
                                                // gets sent.
                                                @Override
                                                public void onAction() {
                                                    findViewById(R.id.btn_transfer).setVisibility(View.GONE);
                                                    // confirmedBencode takes the beneficiary code at the moment
                                                    // Continue is pressed.
                                                    confirmedBencode = bencode;
                                                    submitTransfer(input_amount.getText().toString().trim(), confirmedBencode, transactionType);
                                                    // Hides the keyboard after the request has started
                                                    // so the progress dialog and result dialog are not
                                                    // covered.
                                                    View view = input_amount;
                                                    if (view != null) {
                                                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                                    }
                                                }
                                            }).setNegativeAction(new DialogAction() {
                                        // Cancel clears the amount, which fires AmountWatcher with
                                        // empty text and hides the error label, then shows the
                                        // button again for a new attempt.
                                        @Override
                                        public void onAction() {
                                            input_amount.setText("");
                                            findViewById(R.id.btn_transfer).setVisibility(View.VISIBLE);
                                        }
                                    }).show();
                                }
                            }
                        } else {
                            // Reached for every KYC status other than "1". It differs from the
                            // branch above only in using validateNEFT, whose maximum comes from
                            // AmountLimits instead of a fixed figure.
                            if (validateNEFT()) {
                                if (bencode != null && bencode.length() > 0) {
                                    findViewById(R.id.btn_transfer).setVisibility(View.GONE);
                                    // Builds the same confirmation dialog as the branch above,
                                    // with the same title, message and actions.
                                    new PopupDialog.Builder(IPayTransferActivity.this)
                                            .setHeaderColor(Color.parseColor(AppConstants.whiteColor))
                                            .setTitle(acname + " ( " + acno + " )\n" + context.getResources().getString(R.string.amount) + " " + AppConstants.rupeePrefix+input_amount.getText().toString().trim())
                                            .setMessage(getResources().getString(R.string.imps_confirm))
                                            .setNegativeText(getResources().getString(R.string.cancel))
                                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                                            .setPositiveText(getResources().getString(R.string.Continue))
                                            .setPositiveColor(Color.parseColor(AppConstants.successGreenColor))
                                            .setStyle(DialogStyle.POP)
                                            .setCancelable(false)
                                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_money_four), IconVisibility.Visible)
                                            .setPositiveAction(new DialogAction() {
                                                // Sets confirmedBencode before hiding the button and
                                                // submitting. The result matches the first branch,
                                                // where the order of those two steps is reversed.
                                                @Override
                                                public void onAction() {
                                                    confirmedBencode = bencode;
                                                    findViewById(R.id.btn_transfer).setVisibility(View.GONE);
                                                    submitTransfer(input_amount.getText().toString().trim(), confirmedBencode, transactionType);
                                                    View view = input_amount;
                                                    if (view != null) {
                                                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                                    }
                                                }
                                            }).setNegativeAction(new DialogAction() {
                                        @Override
                                        public void onAction() {
                                            input_amount.setText("");
                                            findViewById(R.id.btn_transfer).setVisibility(View.VISIBLE);
                                        }
                                    }).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Outer catch for anything thrown outside the inner try. The error is logged under
            // this class's tag and recorded in Crashlytics before being swallowed.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Asks the server for the sender's current details using the API token and stored customer id.
     * Its reply arrives in onResult like a transfer reply. It is called only after a SIPAY or
     * PIPAY result.
     */
    private void sendertransactionStatus() {
        try {
            if (ServiceHolder.sessionManager.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                // Parameter names come from sessionStore getters rather than literals, so the keys
                // sent are whatever the session holds at call time.
                params.put(sessionStore.getParamApi(), sessionStore.getUserApiToken());
                params.put(sessionStore.getParamSenderMobile(), sessionStore.getIpayCustomerId());
                params.put(sessionStore.getParamFormat(), sessionStore.getParamJsonFile());
                // The URL is joined from three stored parts with no separator added, so each part
                // must carry its own slashes.
                SenderDetailsRequest.getInstance(context).sendRequest(rechargeCallback, sessionStore.getDomain() + sessionStore.getIpayPath() + sessionStore.getIpaySenderDetails(), params);
            } else {
                // Offline case: a warning dialog whose two buttons only close it. No request is
                // queued for later, and the progress dialog is not touched.
                PopupDialog.Builder builder = new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        }).setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        });
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Guards against calling show on a dialog that is already showing. Only submitTransfer shows
     * it; onResult dismisses it.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe to call when nothing is showing, which is the case when onResult handles replies from
     * sendertransactionStatus or loginStatus, since those do not show progress.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Logs in again with the stored user name, password, device id and registration value, after a
     * SIPAY or PIPAY result. This refreshes session data, and its reply is handled by onResult.
     */
    private void loginStatus() {
        try {
            if (ServiceHolder.sessionManager.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(sessionStore.getParamUserName(), sessionStore.getUserName());
                params.put(sessionStore.getParamPassword(), sessionStore.getUserPass());
                params.put(sessionStore.getParamIpAddress(), sessionStore.getDeviceId());
                params.put(sessionStore.getParamReg(), sessionStore.getRegValue());
                params.put(sessionStore.getParamFormat(), sessionStore.getParamJsonFile());
                // Credentials are passed twice: as separate arguments and inside params. The true
                // flag and the URL built from the domain, v5 value and login path go to
                // LoginManager unchanged.
                LoginManager.getInstance(context).requestLogin(rechargeCallback, sessionStore.getUserName(), sessionStore.getUserPass(), true, sessionStore.getDomain() + sessionStore.getV5Value() + sessionStore.getUserLogins(), params);
            } else {
                PopupDialog.Builder builder = new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        }).setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        });
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /*Validating form*/
    private boolean validateNEFT() {
        // Checks run in a fixed order and the first failure wins: empty text, below the
        // AmountLimits minimum, above the AmountLimits maximum, then above the stored remaining
        // limit. Each failure shows its own message, focuses the field and returns false. A value
        // that cannot be parsed throws, is recorded, and also returns false.
        try {
            if (input_amount.getText().toString().trim().length() < 1) {
                input_amountError.setText(getString(R.string.err_msg_amount));
                input_amountError.setVisibility(View.VISIBLE);
                requestFocus(input_amount);
                return false;
            } else if (Double.parseDouble(input_amount.getText().toString().trim()) < Double.parseDouble(AmountLimits.instance.getMinAmount())) {
                // Example: with a minimum of "100", typing "50" stops here with the minimum
                // message, whatever the other limits are.
                input_amountError.setText(AmountLimits.instance.getMinAmountMessage());
                input_amountError.setVisibility(View.VISIBLE);
                requestFocus(input_amount);
                return false;
            } else if (Double.parseDouble(input_amount.getText().toString().trim()) > Double.parseDouble(AmountLimits.instance.getMaxAmount())) {
                input_amountError.setText(AmountLimits.instance.getMaxAmountMessage());
                input_amountError.setVisibility(View.VISIBLE);
                requestFocus(input_amount);
                return false;
            } else if (Double.parseDouble(input_amount.getText().toString().trim()) > Double.parseDouble(sessionStore.getIpayRemainingLimit())) {
                // The message is the AVAILLIMIT label followed by the raw stored remaining limit,
                // for example "2500" rather than the "2500.0" shown in the limit label.
                input_amountError.setText(context.getResources().getString(R.string.AVAILLIMIT) + sessionStore.getIpayRemainingLimit());
                input_amountError.setVisibility(View.VISIBLE);
                requestFocus(input_amount);
                return false;
            } else {
                // Passing all checks hides the error label. This is the only path in this method
                // that clears an earlier error.
                input_amountError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Same order and messages as validateNEFT, except the empty-field text uses err_msg_rbl_amt
     * and the maximum check compares with a fixed 49999 instead of the AmountLimits maximum. The
     * AmountLimits maximum message is still shown when that check fails.
     */
    private boolean validateIMPS() {
        try {
            if (input_amount.getText().toString().trim().length() < 1) {
                input_amountError.setText(getString(R.string.err_msg_rbl_amt));
                input_amountError.setVisibility(View.VISIBLE);
                requestFocus(input_amount);
                return false;
            } else if (Double.parseDouble(input_amount.getText().toString().trim()) < Double.parseDouble(AmountLimits.instance.getMinAmount())) {
                input_amountError.setText(AmountLimits.instance.getMinAmountMessage());
                input_amountError.setVisibility(View.VISIBLE);
                requestFocus(input_amount);
                return false;
            } else if (Double.parseDouble(input_amount.getText().toString().trim()) > 49999) {
                // Example: "50000" fails here even if AmountLimits allows more, while "49999"
                // passes on to the remaining-limit check.
                input_amountError.setText(AmountLimits.instance.getMaxAmountMessage());
                input_amountError.setVisibility(View.VISIBLE);
                requestFocus(input_amount);
                return false;
            } else if (Double.parseDouble(input_amount.getText().toString().trim()) > Double.parseDouble(sessionStore.getIpayRemainingLimit())) {
                input_amountError.setText(context.getResources().getString(R.string.AVAILLIMIT) + sessionStore.getIpayRemainingLimit());
                input_amountError.setVisibility(View.VISIBLE);
                requestFocus(input_amount);
                return false;
            } else {
                input_amountError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Re-applies the always-visible keyboard mode only when the view actually took focus, so the
     * keyboard stays up for correcting the amount.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Sends one transfer: amount as typed, beneficiary code in field1 and IMPS or NEFT in field2,
     * plus the API token, customer id and fixed transfer code. The progress dialog stays up until
     * onResult dismisses it.
     */
    private void submitTransfer(String amount, String bcode, String type) {
        try {
            // The connectivity check runs before the progress dialog is shown, so the offline path
            // never leaves a spinner behind.
            if (ServiceHolder.sessionManager.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(sessionStore.getParamApi(), sessionStore.getUserApiToken());
                params.put(sessionStore.getParamMobileNumber(), sessionStore.getIpayCustomerId());
                params.put(sessionStore.getParamCode(), AppConstants.IpayTransferCode);
                params.put(sessionStore.getParamAmount(), amount);
                params.put(sessionStore.getParamField1(), bcode);
                params.put(sessionStore.getParamField2(), type);
                params.put(sessionStore.getParamFormat(), sessionStore.getParamJsonFile());
                // The call returns before the reply arrives. Everything after the send, including
                // showing the button again, happens in onResult.
                IpayTransferRequest.getInstance(context).sendRequest(rechargeCallback, sessionStore.getDomain() + sessionStore.getV5Value() + sessionStore.getIpayRechargeIpay(), params);
            } else {
                // Offline, the button is shown again at once, since onResult will not run to
                // restore it.
                findViewById(R.id.btn_transfer).setVisibility(View.VISIBLE);
                PopupDialog.Builder builder = new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        }).setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        });
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

 
    
    /**
     * Watches only the amount field. It runs the same KYC-chosen validation as the transfer tap on
     * every change, so errors appear while typing.
     */
    private class AmountWatcher implements TextWatcher {

        /**
         * Kept only for its id, which selects the case in onTextChanged. Watchers on other views
         * would fall through the switch and do nothing.
         */
        private View view;

        private AmountWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every character change, including changes made by code, such as the
            // setText("") calls elsewhere in this class.
            switch (view.getId()) {

                case R.id.input_amt:
                    try {
                        if (!input_amount.getText().toString().trim().isEmpty()) {
                            // Only the exact text "0" is cleared, so "0" becomes empty while "05"
                            // or "0.5" go on to validation. The setText("") call fires this
                            // watcher again with empty text, which hides the error.
                            if (!input_amount.getText().toString().trim().equals("0")) {

                                // Uses the same status test as onClick, so the live message
                                // matches the one shown on tap.
                                if (sessionStore.getIpayKycStatus().equals("1")) {
                                    validateIMPS();
                                } else {
                                    validateNEFT();
                                }

                            } else {
                                input_amount.setText("");
                            }
                        } else {
                            // An empty field hides the error instead of showing the empty-amount
                            // message. That message appears only on a transfer tap.
                            input_amountError.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }


    /**
     * Handles replies from all three requests. It always dismisses progress and shows the transfer
     * button again first, then branches on the result string: SUCCESS and TXN notify the
     * listeners, SIPAY and PIPAY trigger refresh requests and a dialog, and anything else shows a
     * warning dialog.
     */
    @Override
    public void onResult(String result, String message) {
        try {
            // Dismissing and restoring the button first means both happen for every reply,
            // including replies whose branch later throws and is caught.
            dismissProgress();
            findViewById(R.id.btn_transfer).setVisibility(View.VISIBLE);
            // A null result throws NullPointerException here. The catch records it, but the button
            // and progress were already restored.
            if (result.equals("SUCCESS")) {
                if (syncCallback != null) {
                    syncCallback.onRechargeResult(sessionStore, null, "1", "2");
                }
                // Returning early only skips the primary listener. The sync listener above has
                // already been called.
                if (primaryCallback == null) {
                    return;
                }
                primaryCallback.onRechargeResult(sessionStore, null, "1", "2");
            } else if (result.equals("TXN")) {
                // TXN refreshes both labels from the session, which may have been updated by the
                // request that produced this reply, and then notifies the listeners as SUCCESS
                // does.
                sendername.setText(sessionStore.getIpayName() + " ( " + AppConstants.rupeePrefix + sessionStore.getIpayConsumedLimit() + " )");
                limit.setText(getString(R.string.AVAILLIMIT) + Double.valueOf(sessionStore.getIpayRemainingLimit()).toString());

                if (syncCallback != null) {
                    syncCallback.onRechargeResult(sessionStore, null, "1", "2");
                }
                if (primaryCallback == null) {
                    return;
                }
                primaryCallback.onRechargeResult(sessionStore, null, "1", "2");
            } else if (result.equals("SIPAY")) {

                // Both follow-up requests are sent at once without waiting for each other. Their
                // replies return here in whatever order they arrive and are dispatched again by
                // the result string.
                sendertransactionStatus();
                loginStatus();
                // Marks that a sync is pending by setting the shared counter to 1, not
                // incrementing it. Every branch that sets it leaves it at 1.
                AppConstants.pendingSyncCount = 1;

                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.greenColor))
                        .setTitle(getResources().getString(R.string.success))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.greenColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        }).setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        }).show();

                // Clearing the amount after a confirmed transfer stops the same figure from being
                // submitted again. The watcher then hides the error.
                input_amount.setText("");
            } else if (result.equals("PIPAY")) {
                // PIPAY is handled like SIPAY except that the dialog title uses the Accepted
                // string instead of success.
                sendertransactionStatus();
                loginStatus();
                AppConstants.pendingSyncCount = 1;

                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.greenColor))
                        .setTitle(getResources().getString(R.string.Accepted))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.greenColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        }).setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        }).show();

                // The second identical setText on the next line fires the watcher again with empty
                // text, which only hides the already hidden error.
                input_amount.setText("");
                input_amount.setText("");
            } else {
                // Every result other than the four named ones, failures included, lands here. The
                // raw result string becomes the dialog title and the server message its body; no
                // refresh is sent, as its own failed reply would land here again.
                AppConstants.pendingSyncCount = 1;

                // The warning dialog's buttons only close it. The amount is kept in the field, so
                // the user can retry with the button shown again above.
                PopupDialog.Builder builder = new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(result)
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        }).setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        });
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
 
    /**
     * Back is sent to IPayTabsActivity explicitly and this activity finishes, matching the
     * on-screen back label, instead of returning to whatever screen opened this one.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(context, IPayTabsActivity.class));
        ((Activity) context).finish();
    }
}
