/*
 * Takes a landline bill payment for an operator passed in through the launching intent's extras.
 * It validates the form, asks for confirmation, posts the payment request and shows the server's
 * verdict in a popup. onCreate binds the views and attaches a FieldTextWatcher to the number,
 * amount and confirmation fields. A click on the pay button runs the validators, and the confirm
 * dialog's positive action calls postRecharge. The activity registers itself as the BillCallback,
 * so the result reaches onRechargeResult, which closes the progress dialog, updates the stored and
 * shown balance and clears the form.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import app.api.RechargeHistoryRequest;

import listener.BillCallback;

import com.zenveza.R;

import app.core.AppConstants;
import app.core.LookupUtil;
import app.core.ServiceHolder;

import dialog.DialogAction;
import dialog.DialogStyle;
import dialog.IconVisibility;
import dialog.PopupDialog;

import image.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import model.RechargeResponse;

import app.prefs.SessionStore;

/**
 * Serves as both the pay button's click listener and the request's result callback; every view
 * field is filled in onCreate and is null before it runs.
 */
public class LandlineActivity extends AppCompatActivity implements View.OnClickListener, BillCallback {
    /**
     * Starts each Crashlytics log line written here, followed by a short tag for the method.
     */
    public static final String TAG = LandlineActivity.class.getSimpleName();
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public TextView marqueeText;
    public TextView balanceText;
    public ImageView operatorIcon;
    public TextView operatorText;
    public EditText numberInput;
    public TextView numberError;
    public EditText acNumberInput;
    public EditText amountInput;
    public TextView amountError;
    public EditText confirmInput;
    public TextView confirmError;
    public ImageView confirmCheckIcon;
    /**
     * Built non-cancelable in onCreate, so the back key cannot close it; showProgress and
     * hideProgress check isShowing, so repeated calls do not show or dismiss it twice.
     */
    public ProgressDialog progressDialog;
    public Button rechargeButton;
    /**
     * Handed to RechargeHistoryRequest in postRecharge; null until onCreate assigns it.
     */
    public BillCallback responseListener;
    public String type = "Recharge";
    /**
     * Stays empty when the intent has no extras bundle, and becomes null when the bundle lacks the
     * key; validateOperator rejects both cases.
     */
    public String operatorCode = "";
    public String operatorName = "";
    public String iconUrl = "";
    public SessionStore prefs;
    public LookupUtil lookupUtil;
    public Context context;

    @Override
    public void onClick(View view) {
        try {
            // Only the pay button's id is handled; a click from any other view falls through with
            // no effect.
            switch (view.getId()) {
                case R.id.recharge:
                    try {
                        // The && chain stops at the first failure, so only that validator shows
                        // its message and takes focus; with an empty number and an empty amount,
                        // only the number error appears. The operator check comes first, so a
                        // missing operator code blocks the flow before any field error is shown.
                        if (validateOperator() && validateNumber() && validateAmount() && validateConfirm()) {
                            // The title is BillPayPrefix, the operator name, a space and the
                            // trimmed number, then a new line with the rupee prefix and the
                            // trimmed amount.
                            new PopupDialog.Builder(this)
                                    .setHeaderColor(Color.parseColor(AppConstants.whiteColor))
                                    .setTitle(AppConstants.BillPayPrefix + operatorName + " " + numberInput.getText().toString().trim() + "\n" + AppConstants.rupeePrefix + amountInput.getText().toString().trim())
                                    .setMessage(getResources().getString(R.string.bill_confirm))
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                                    .setPositiveText(getResources().getString(R.string.Continue))
                                    .setPositiveColor(Color.parseColor(AppConstants.successGreenColor))
                                    .setStyle(DialogStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(operatorIcon.getDrawable(), IconVisibility.Visible)
                                    .setPositiveAction(new DialogAction() {
                                        @Override
                                        public void onAction() {
                                            // Input of the form "prefix-number": the prefix is sent as a separate field
                                            if (numberInput.getText().toString().trim().contains("-")) {
                                                // Only the text before the first hyphen (sent as
                                                // field1) and the text between the first and second
                                                // hyphen (sent as the number) are used. For
                                                // "040-2345678" the prefix is "040" and the number
                                                // is "2345678"; empty parts are kept, so "040-"
                                                // sends an empty number.
                                                String[] parts = numberInput.getText().toString().trim().split("-", -1);
                                                String prefix = parts[0];
                                                String number = parts[1];
                                                postRecharge(number, amountInput.getText().toString().trim(), operatorCode, prefix, acNumberInput.getText().toString().trim());
                                            } else {
                                                // Without a hyphen, the whole trimmed number is sent
                                                // and field1 is an empty string; the account number
                                                // goes as field2 in both branches.
                                                postRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", acNumberInput.getText().toString().trim());
                                            }
                                        }
                                    })
                                    .setNegativeAction(new DialogAction() {
                                        @Override
                                        public void onAction() {
                                            numberInput.setText("");
                                            amountInput.setText("");
                                            confirmInput.setText("");
                                            // setText("") fires the field watchers, which hide the
                                            // number and amount errors and reset the button label
                                            // to the plain pay_bill text. The
                                            // account number field keeps its text.
                                            confirmCheckIcon.setVisibility(View.GONE);
                                        }
                                    })
                                    .show();
                        }
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        // Runs whether or not validation passed, and after it, so the
                        // ALWAYS_VISIBLE mode a failing validator sets through focusView is
                        // replaced and the keyboard stays down.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        return;
                    } catch (Exception e) {
                        // An exception while building the dialog or hiding the keyboard is printed
                        // and recorded, and the click then ends with no message to the user.
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                        return;
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The hidden mode is set before super.onCreate and the layout so
        // the keyboard does not open with the window.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(bundle);
        setContentView(R.layout.activity_landline);
        context = this;
        // The activity itself receives the request result through onRechargeResult.
        responseListener = this;
        prefs = new SessionStore(context);
        lookupUtil = new LookupUtil(context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        try {
            // Each extra is cast to String, and a value of another type throws here; keys read
            // before the failure keep their new values and later ones keep their defaults.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                type = (String) extras.get(AppConstants.typeKey);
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
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.TITLE_LANDLINE_HOME));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(prefs.buildNoticeHtml()));
        marqueeText.setSelected(true);

        balanceText = (TextView) findViewById(R.id.balance);
        // Double.toString always prints a decimal part, so a stored balance of 250 shows as the
        // rupee prefix followed by "250.0", and values of 10^7 or more print in exponent form such
        // as "1.0E7".
        balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(prefs.getUserBalanceValue()).toString());
        operatorIcon = (ImageView) findViewById(R.id.icon);
        // The drawable loaded here is reused later as the confirmation dialog's icon.
        ImageLoader.load(operatorIcon, iconUrl, null);

        operatorText = (TextView) findViewById(R.id.input_op);
        operatorText.setText(operatorName);
        numberInput = (EditText) findViewById(R.id.input_postpaidnumber);
        // focusView may switch the mode to ALWAYS_VISIBLE, but the last statement of onCreate sets
        // ALWAYS_HIDDEN again, so the number field keeps focus without opening the keyboard.
        focusView(numberInput);

        numberError = (TextView) findViewById(R.id.errorpostpaidNumber);
        acNumberInput = (EditText) findViewById(R.id.input_ac_number);
        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);
        confirmError = (TextView) findViewById(R.id.errorinputConf);
        confirmInput = (EditText) findViewById(R.id.input_conf);
        confirmCheckIcon = (ImageView) findViewById(R.id.icon_check);
        rechargeButton = (Button) findViewById(R.id.recharge);

        findViewById(R.id.recharge).setOnClickListener(this);
        // Each watcher keeps the field it was built with, and onTextChanged branches on that
        // field's id; the account number field gets no watcher and is never validated.
        numberInput.addTextChangedListener(new FieldTextWatcher(numberInput));
        amountInput.addTextChangedListener(new FieldTextWatcher(amountInput));
        confirmInput.addTextChangedListener(new FieldTextWatcher(confirmInput));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends one bill payment with the number, amount, operator code, field1 (the prefix split from
     * the number, or empty) and field2 (the account number). Parameter names and the endpoint come
     * from SessionStore, so this method only decides which value goes under which key. When
     * offline it shows a warning popup, sends nothing and does not show the progress dialog.
     */
    public final void postRecharge(String number, String amount, String opCode, String field1, String field2) {
        try {
            if (ServiceHolder.sessionManager.isConnected(context)) {
                // The dialog is shown before the request is sent; onRechargeResult hides it first on
                // every response.
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                // If two of the stored parameter names were equal, the later put would overwrite
                // the earlier value in this HashMap.
                Map<String, String> params = new HashMap<String, String>();
                params.put(prefs.getParamApi(), prefs.getUserApiToken());
                params.put(prefs.getParamMobileNumber(), number);
                params.put(prefs.getParamCode(), opCode);
                params.put(prefs.getParamAmount(), amount);
                params.put(prefs.getParamField1(), field1);
                params.put(prefs.getParamField2(), field2);
                params.put(prefs.getParamFormat(), prefs.getParamJsonFile());
                // The URL joins getDomain, getV5Value and getUserCall in that order with nothing
                // inserted between them, so any separators must already be in the stored strings.
                RechargeHistoryRequest.getInstance(context).sendRequest(responseListener, prefs.getDomain() + prefs.getV5Value() + prefs.getUserCall(), params);
                return;
            }
            // Reached only when isConnected returns false; both actions are empty, so nothing is
            // retried and the user must tap pay again.
            new PopupDialog.Builder(context)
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
                    })
                    .setNegativeAction(new DialogAction() {
                        @Override
                        public void onAction() {
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * This switches the keyboard to always-visible only when the view actually took focus.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Passes for any non-empty trimmed text. On failure it shows the error and
     * moves focus to the amount field.
     */
    public final boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            }
            amountError.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * Passes only when the trimmed amount and confirmation strings match character for character,
     * so "500" and "500.0" differ. On success it shows the check icon and hides the error. On
     * failure it hides the icon, shows the error and focuses the confirmation field. The watcher
     * calls it on each keystroke, so a partly typed "5" against "500" fails until the strings
     * match.
     */
    public final boolean validateConfirm() {
        try {
            if (!amountInput.getText().toString().trim().equals(confirmInput.getText().toString().trim())) {
                confirmCheckIcon.setVisibility(View.GONE);
                confirmError.setText(getString(R.string.err_msg_confamount));
                confirmError.setVisibility(View.VISIBLE);
                focusView(confirmInput);
                return false;
            }
            confirmCheckIcon.setVisibility(View.VISIBLE);
            confirmError.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Checks only that the trimmed number is not empty, not its digits or length; a value such as
     * "040-" passes and then sends an empty number.
     */
    public final boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_number));
                numberError.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            }
            numberError.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * Fails when the operator code from the intent is null or empty and shows a popup asking for
     * the operator to be selected again; both popup actions are empty.
     */
    public final boolean validateOperator() {
        try {
            if (operatorCode == null || operatorCode.equals("")) {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.select_op_again))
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
                        })
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .show();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    @Override
    public void onRechargeResult(String status, String message, RechargeResponse statusResponse) {
        try {
            // Called first, so the progress dialog closes on every path, including the warning
            // popups.
            hideProgress();
            if (status.equals("RECHARGE") && statusResponse != null) {
                PopupDialog.Builder builder;
                DialogAction positiveAction;
                if (statusResponse.getStatus().equals("SUCCESS")) {
                    // The balance is saved before it is redisplayed because balanceText reads the
                    // value back from the store, not from the response.
                    prefs.setUserBalance(statusResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(prefs.getUserBalanceValue()).toString());
                    builder = new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(AppConstants.greenColor))
                            .setTitle(statusResponse.getStatus())
                            .setMessage(statusResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.successGreenColor))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible);
                    positiveAction = new DialogAction() {
                        @Override
                        public void onAction() {
                        }
                    };
                } else if (statusResponse.getStatus().equals("PENDING")) {
                    prefs.setUserBalance(statusResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(prefs.getUserBalanceValue()).toString());
                    builder = new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(AppConstants.greenColor))
                            .setTitle(statusResponse.getStatus())
                            .setMessage(statusResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.successGreenColor))
                            .setStyle(DialogStyle.POP).setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible);
                    positiveAction = new DialogAction() {
                        @Override
                        public void onAction() {
                        }
                    };
                } else if (statusResponse.getStatus().equals("FAILED")) {
                    prefs.setUserBalance(statusResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(prefs.getUserBalanceValue()).toString());
                    builder = new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(AppConstants.redColor))
                            .setTitle(statusResponse.getStatus())
                            .setMessage(statusResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.redColor))
                            .setStyle(DialogStyle.POP).setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_failed), IconVisibility.Visible);
                    positiveAction = new DialogAction() {
                        @Override
                        public void onAction() {
                        }
                    };
                } else {
                    // Any other verdict status gets the yellow warning style and leaves the stored
                    // balance unchanged.
                    builder = new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                            .setTitle(statusResponse.getStatus())
                            .setMessage(statusResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                            .setStyle(DialogStyle.POP).setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible);
                    positiveAction = new DialogAction() {
                        @Override
                        public void onAction() {
                        }
                    };
                }
                // All four branches finish here; each branch supplies its own positive action, and
                // every action is empty.
                builder.setPositiveAction(positiveAction).setNegativeAction(new DialogAction() {
                    @Override
                    public void onAction() {
                    }
                }).show();
                // Runs for every verdict, including FAILED, while the account number keeps its
                // text; the watcher calls this triggers hide the field errors and reset the button
                // label.
                numberInput.setText("");
                amountInput.setText("");
                confirmInput.setText("");
                confirmCheckIcon.setVisibility(View.GONE);
                return;
            }
            // Both remaining branches show the same yellow popup with message as its text. This
            // point is also reached when status is "RECHARGE" but statusResponse is null.
            if (!status.equals("ERROR")) {
                new PopupDialog.Builder(this)
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        }).setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        }).show();
            } else {
                new PopupDialog.Builder(this)
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        }).setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        }).show();
            }
        } catch (Exception e) {
            // A failure while building a popup is only logged; the progress dialog was already
            // closed by the first statement unless hideProgress itself threw.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * An inner class, so it reaches the activity's fields through LandlineActivity.this; a view
     * whose id matches none of the three branches gets no handling.
     */
    public class FieldTextWatcher implements TextWatcher {
        public View view;

        public FieldTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            int id = view.getId();
            if (id == R.id.input_amount) {
                // A non-empty amount always passes validateAmount, so this call only hides an
                // earlier error. An exact "0" is then erased; setText("") re-enters this watcher,
                // which sees empty text and hides the error, so the recursion ends after one
                // round. Values such as "00" or "05" are left as typed.
                if (!LandlineActivity.this.amountInput.getText().toString().trim().isEmpty()) {
                    LandlineActivity.this.validateAmount();
                    if (LandlineActivity.this.amountInput.getText().toString().trim().equals("0")) {
                        LandlineActivity.this.amountInput.setText("");
                    }
                } else {
                    LandlineActivity.this.amountError.setVisibility(View.GONE);
                }
            } else if (id == R.id.input_conf) {
                // validateConfirm runs on each change, so the mismatch error appears while the
                // user is still typing.
                if (!LandlineActivity.this.confirmInput.getText().toString().trim().isEmpty()) {
                    LandlineActivity.this.validateConfirm();
                    if (LandlineActivity.this.confirmInput.getText().toString().trim().equals("0")) {
                        // An exact "0" is erased as in the amount branch, and the re-entered call
                        // takes the empty branch, which resets the label.
                        LandlineActivity.this.confirmInput.setText("");
                    } else {
                        // The label uses the amount field, not the confirmation field, so with
                        // amount 500 and "5" typed it already reads pay_bill, two spaces, the
                        // rupee prefix and 500, even while the mismatch error shows.
                        LandlineActivity.this.rechargeButton.setText(LandlineActivity.this.getString(R.string.pay_bill) + "  " + AppConstants.rupeePrefix + LandlineActivity.this.amountInput.getText().toString().trim());
                    }
                } else {
                    // An empty confirmation hides its error and restores the plain pay_bill label,
                    // but the check icon keeps its current visibility.
                    LandlineActivity.this.confirmError.setVisibility(View.GONE);
                    LandlineActivity.this.rechargeButton.setText(LandlineActivity.this.getString(R.string.pay_bill));
                }
            } else if (id == R.id.input_postpaidnumber) {
                try {
                    // The number error appears only from a failed validateNumber on a pay click;
                    // typing text hides it through validateNumber, and clearing the field hides it
                    // directly.
                    if (!LandlineActivity.this.numberInput.getText().toString().trim().isEmpty()) {
                        LandlineActivity.this.validateNumber();
                    } else {
                        LandlineActivity.this.numberError.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(LandlineActivity.TAG + "  input_pn");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }
}
