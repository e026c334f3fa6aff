/*
 * Runs a water bill payment form: the operator code, name and icon arrive in the launching intent,
 * and the user enters a customer number, an amount and the same amount again. Three InputWatcher
 * instances check each field as it is typed. Pressing the pay button runs the four validators in
 * order and then shows a confirmation popup whose Continue action calls submitRecharge.
 * submitRecharge opens the progress dialog and sends the request with this activity as the
 * BillCallback. onRechargeResult closes that dialog, refreshes the stored balance for known
 * statuses and shows a result popup, and all of these share the view fields set once in onCreate.
 */
package com.zenveza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import androidx.core.content.ContextCompat;

import com.zenveza.R;

import app.api.RechargeHistoryRequest;

import app.core.AppConstants;
import app.core.BaseActivity;
import app.core.LookupUtil;
import app.core.ServiceHolder;

import listener.BillCallback;

import model.RechargeResponse;

import app.prefs.SessionStore;

import image.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dialog.DialogAction;
import dialog.DialogStyle;
import dialog.IconVisibility;
import dialog.PopupDialog;

/**
 * Water bill payment screen. It collects a customer number, an amount and a repeated amount, and
 * implements BillCallback itself, so the request result comes back to onRechargeResult in this same
 * instance.
 */
public class WaterBillActivity extends BaseActivity implements View.OnClickListener, BillCallback {

    /**
     * Every Crashlytics log line from this class uses this label, with a short suffix per method
     * so reports can be told apart.
     */
    private static final String TAG = WaterBillActivity.class.getSimpleName();
    public SessionStore preferences;
    public ProgressDialog progressDialog;
    public BillCallback listener;
    public Context context;
    /**
     * validateConfirmAmount compares the trimmed text of the last two as plain strings, so 50 and
     * 50.0 count as different amounts.
     */
    EditText numberInput, amountInput, confirmAmountInput;
    /**
     * The validators and watchers show and hide the error labels under their inputs; balanceText
     * shows the rupee prefix plus the balance read from SessionStore.
     */
    TextView errorNumber, errorAmount, errorConfirm, marqueeText, balanceText, operatorText;
    Button rechargeButton;
    String serviceType = "Recharge";
    LookupUtil lookupUtil;
    CoordinatorLayout coordinatorLayout;
    Toolbar toolbar;
    ImageView icon, confirmIcon;


    /**
     * These are filled from intent extras in onCreate. A null or empty operatorId makes
     * validateOperator refuse every payment, while operatorName and iconUrl only feed the header
     * text, the popup title and the icon.
     */
    String operatorName = "",operatorId = "", iconUrl ="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The soft input mode is set before super.onCreate and layout inflation, so the window
        // starts with the keyboard hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waterbill);

        context = this;
        // This is handed to the request in submitRecharge, so the server result is delivered to
        // onRechargeResult here.
        listener = this;
        preferences = new SessionStore(context);
        lookupUtil = new LookupUtil(context);
        progressDialog = new ProgressDialog(this);
        // The user cannot dismiss the dialog while a request is running. Only hideProgress in
        // onRechargeResult closes it.
        progressDialog.setCancelable(false);

        try {
            // Each extra is cast to String, and a key missing from the bundle yields null, which
            // validateOperator later catches for operatorId. A value of another type throws
            // ClassCastException, which is logged and leaves the fields not yet assigned at their
            // defaults.
            Bundle bundle = getIntent().getExtras();
            if(bundle != null){
                serviceType = (String) bundle.get(AppConstants.typeKey);
                operatorId = (String) bundle.get(AppConstants.opCodeKey);
                iconUrl = (String) bundle.get(AppConstants.opIconKey);
                operatorName = (String) bundle.get(AppConstants.opNameKey);
            }
        }catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.TITLE_WATER_HOME));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // SessionStore builds the notice as HTML, and Html.fromHtml renders it; single-line mode
        // plus the selected state let a marquee TextView scroll without holding focus.
        marqueeText.setText(Html.fromHtml(preferences.buildNoticeHtml()));
        marqueeText.setSelected(true);

        balanceText = findViewById(R.id.balance);
        // Double.valueOf(...).toString() always shows a decimal part, so a stored balance of 150
        // appears as the prefix followed by 150.0.
        balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(preferences.getUserBalanceValue()).toString());

        icon = findViewById(R.id.icon);
        // iconUrl may be empty or null when the extras lack it; onClick later reuses whatever
        // drawable this ImageView holds as the confirmation popup icon.
        ImageLoader.load(icon, iconUrl, null);

        operatorText = findViewById(R.id.input_op);
        operatorText.setText(operatorName);

        numberInput = findViewById(R.id.input_number);
        // Focus goes to the number field first, and focusView may switch the keyboard to always
        // visible here; the last soft input call in this method sets it back to hidden.
        focusView(numberInput);
        errorNumber = findViewById(R.id.errorNumber);

        amountInput = findViewById(R.id.input_amount);
        errorAmount = findViewById(R.id.errorinputAmount);

        errorConfirm = findViewById(R.id.errorinputConf);
        confirmAmountInput = findViewById(R.id.input_conf);
        confirmIcon = findViewById(R.id.icon_check);

        rechargeButton = findViewById(R.id.recharge);

        // This is the same widget as rechargeButton, and onClick tells it apart by the id
        // R.id.recharge.
        findViewById(R.id.recharge).setOnClickListener(this);

        // Each field gets its own InputWatcher, which remembers the field so onTextChanged can
        // branch on its view id.
        numberInput.addTextChangedListener(new InputWatcher(numberInput));
        amountInput.addTextChangedListener(new InputWatcher(amountInput));
        confirmAmountInput.addTextChangedListener(new InputWatcher(confirmAmountInput));

        // This is set again after focusView so the keyboard still starts hidden even though the
        // number field took focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * Live validation for the three inputs. Only onTextChanged does work, and it reads the field's
     * current text rather than the CharSequence argument.
     */
    private class InputWatcher implements TextWatcher {

        private View view;

        private InputWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
            int id = view.getId();

            if (id == R.id.input_amount) {
                // A non-empty amount is checked at once. An empty field only hides the error and
                // never shows the required-amount message, so clearing the field does not flash an
                // error.
                if(!amountInput.getText().toString().trim().isEmpty())
                {
                    validateAmount();
                    // A lone 0 is wiped. Trace: typing 0 gives the text "0", validateAmount
                    // passes, and setText("") fires this watcher again with empty text, which
                    // hides the error. Text such as 05 or 0.5 is kept, because only the exact
                    // string 0 matches.
                    if(amountInput.getText().toString().trim().equals("0"))
                        amountInput.setText("");
                }else
                    errorAmount.setVisibility(View.GONE);

            } else if (id == R.id.input_number) {
                // Exceptions here are caught and logged so a failing check does not break typing.
                try
                {
                    if(!numberInput.getText().toString().trim().isEmpty())
                    {
                        validateNumber();
                    }else
                        errorNumber.setVisibility(View.GONE);
                }catch(Exception e)
                {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            } else if (id == R.id.input_conf) {
                // An empty repeat field resets the pay button to its plain label and hides the
                // mismatch error.
                if(confirmAmountInput.getText().toString().trim().isEmpty())
                {
                    errorConfirm.setVisibility(View.GONE);
                    rechargeButton.setText(getString(R.string.pay_bill));
                }else {
                    // A non-empty repeat is compared with the amount. The button label then shows
                    // the amount field's text, not the repeat, and it is updated even while the
                    // two still differ.
                    validateConfirmAmount();
                    if(confirmAmountInput.getText().toString().trim().equals("0"))
                        confirmAmountInput.setText("");
                    else
                        rechargeButton.setText(getString(R.string.pay_bill) + "  " + AppConstants.rupeePrefix + amountInput.getText().toString().trim());
                }
            }
        }

        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Validating Recharge form details.
     */
    public void onClick(View v) {

        try {
            if (v.getId() == R.id.recharge) {
                try {
                    // && runs the validators left to right and stops at the first failure, so only
                    // one error shows per press. With no operator the warning popup appears and
                    // the number, amount and repeat are not checked.
                    if (validateOperator() && validateNumber() && validateAmount() && validateConfirmAmount()) {
                        // The popup uses whatever the header ImageView holds at this moment, which
                        // may be null if no image was set.
                        Drawable drawable = icon.getDrawable();
                        new PopupDialog.Builder(this)
                                .setHeaderColor(Color.parseColor(AppConstants.whiteColor))
                                .setTitle(AppConstants.rechargePrefix + operatorName + " " + numberInput.getText().toString().trim() + "\n"
                                        + AppConstants.rupeePrefix + amountInput.getText().toString().trim())
                                .setMessage(getResources().getString(R.string.recharge_confirm))
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                                .setPositiveText(getResources().getString(R.string.Continue))
                                .setPositiveColor(Color.parseColor(AppConstants.successGreenColor))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(drawable, IconVisibility.Visible)
                                .setPositiveAction(new DialogAction() {
                                    @Override
                                    public void onAction() {
                                        // Continue sends the trimmed number and amount as they
                                        // read at the moment of the tap, with the last two request
                                        // fields as empty strings.
                                        submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, "", "");
                                    }


                                })

                                .setNegativeAction(new DialogAction() {
                                    @Override
                                    public void onAction() {
                                        // Cancel clears all three inputs. Each setText fires its
                                        // InputWatcher with empty text, which hides the errors and
                                        // resets the button label.
                                        numberInput.setText("");
                                        amountInput.setText("");
                                        confirmAmountInput.setText("");
                                        confirmIcon.setVisibility(View.GONE);
                                    }
                                }).show();
                    }

                    // The keyboard is closed after every press, whether validation passed or
                    // failed, overriding the visible mode that a failing validator sets through
                    // focusView.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG );
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Method to validate way Number
     */
    private boolean validateNumber() {
        try
        {
            // Only blank text after trimming fails; any other text passes. On failure the message
            // is shown and focus moves to the field.
            if (numberInput.getText().toString().trim().length() < 1) {
                errorNumber.setText(getString(R.string.err_msg_customer_ac));
                errorNumber.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            }

            errorNumber.setVisibility(View.GONE);
            return true;

        }catch(Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        return true;
    }

    /**
     * Method to validate way Amount
     */
    private boolean validateAmount() {
        try
        {
            // The amount follows the same rule: blank fails and any other text passes. The watcher
            // handles a lone zero, not this check.
            if (amountInput.getText().toString().trim().length() < 1) {
                errorAmount.setText(getString(R.string.err_msg_amount));
                errorAmount.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            }

            errorAmount.setVisibility(View.GONE);
            return true;

        }catch(Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
        }



        return true;
    }

    /**
     * Method to validate way Confirm Amount
     */
    private boolean validateConfirmAmount() {

        try
        {
            // The check is exact string equality of the trimmed texts, so two empty fields match.
            // onClick therefore relies on validateAmount running first to reject a blank amount.
            if (!amountInput.getText().toString().trim().equals(confirmAmountInput.getText().toString().trim())) {
                confirmIcon.setVisibility(View.GONE);
                errorConfirm.setText(getString(R.string.err_msg_confamount));
                errorConfirm.setVisibility(View.VISIBLE);
                focusView(confirmAmountInput);
                return false;
            }

            // The check icon shows only on a match. It is hidden again on a mismatch, after a
            // RECHARGE reply, or by the cancel action.
            confirmIcon.setVisibility(View.VISIBLE);
            errorConfirm.setVisibility(View.GONE);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Method to validate way Operator
     */
    private boolean validateOperator() {
        try
        {
            // Nothing in this class sets operatorId after onCreate, so every later press fails the
            // same way and shows this popup, whose two buttons only close it.
            if (operatorId == null || operatorId.equals("")) {              // No operator assigned
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(context.getResources().getString(R.string.select_op_again))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        }).show();

                return false;
            }

            return true;
        }catch (Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return false;
    }

    /**
     * Sends one payment request, or shows a no-connection popup when ServiceHolder reports the
     * device is offline. The non-cancelable progress dialog opens before the request and is closed
     * only by hideProgress inside onRechargeResult.
     */
    private void submitRecharge(final String mobileNumber, final String amount,
                                final String selectedOpCode, final String acc, final String mpin) {
        try
        {
            if (ServiceHolder.sessionManager.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                // Parameter names come from SessionStore values rather than literals, and the
                // empty acc and mpin strings are still sent as entries.
                Map<String, String> params = new HashMap<String, String>();
                params.put(preferences.getParamApi(), preferences.getUserApiToken());
                params.put(preferences.getParamMobileNumber(), mobileNumber);
                params.put(preferences.getParamCode(), selectedOpCode);
                params.put(preferences.getParamAmount(), amount);
                params.put(preferences.getParamField1(), acc);
                params.put(preferences.getParamField2(), mpin);
                params.put(preferences.getParamFormat(), preferences.getParamJsonFile());

                // The endpoint joins the domain, the version value and the call path with no
                // separator added, so any slash has to be part of the stored values.
                RechargeHistoryRequest.getInstance(context).sendRequest(listener, preferences.getDomain() + preferences.getV5Value() +  preferences.getUserCall(), params);
            }else
            {
                //error message no inernet connection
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
                        }).show();
            }
        }catch(Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The keyboard is forced visible only when the view actually took focus; a view that refuses
     * focus leaves the soft input mode unchanged.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The showing check makes repeated calls harmless: there is nothing to dismiss when no dialog
     * is up.
     */
    private void hideProgress(){
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog is not shown a second time while it is already up.
     */
    private void showProgress(){
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    /**
     * Handles each reply from RechargeHistoryRequest. A RECHARGE tag with a response picks the
     * popup by status, and an ERROR tag shows the supplied message. Anything else, including
     * RECHARGE with a null response, falls through to the final warning popup with the message.
     */
    @Override
    public void onRechargeResult(String tag, String message, RechargeResponse rechargeResponse) {
        try
        {
            // The progress dialog is closed first, so every branch, including one that throws
            // later, leaves the screen usable.
            hideProgress();
            Drawable drawable;
            if(tag.equals("RECHARGE") && rechargeResponse != null) {
                // Status matching is case-sensitive: SUCCESS, PENDING and FAILED each store the
                // balance from the response and redraw it. Any other status, for example success
                // in lower case, shows a yellow warning titled with that status and leaves the
                // balance alone.
                if (rechargeResponse.getStatus().equals("SUCCESS")) {

                    preferences.setUserBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(preferences.getUserBalanceValue()).toString());
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_success);
                    new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(AppConstants.greenColor))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.successGreenColor))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(drawable, IconVisibility.Visible)
                            .setPositiveAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }


                            })

                            .setNegativeAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }
                            }).show();

                } else if (rechargeResponse.getStatus().equals("PENDING")) {

                    // PENDING uses the same green header and success icon as SUCCESS, and only the
                    // status title tells the two apart.
                    preferences.setUserBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(preferences.getUserBalanceValue()).toString());
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_success);
                    new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(AppConstants.greenColor))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.successGreenColor))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(drawable, IconVisibility.Visible)
                            .setPositiveAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }


                            })

                            .setNegativeAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }
                            }).show();
                } else if (rechargeResponse.getStatus().equals("FAILED")) {

                    // The balance is stored on FAILED too, so the screen shows whatever balance
                    // the response carries after the failure.
                    preferences.setUserBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(preferences.getUserBalanceValue()).toString());
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_failed);
                    new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(AppConstants.redColor))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.redColor))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(drawable, IconVisibility.Visible)
                            .setPositiveAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }


                            })

                            .setNegativeAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }
                            }).show();
                } else {
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp);
                    new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(drawable, IconVisibility.Visible)
                            .setPositiveAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }


                            })

                            .setNegativeAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }
                            }).show();
                }
                // The form is cleared after every RECHARGE reply, whatever the status, so a new
                // payment needs the fields filled again. The clearing also fires the watchers that
                // hide errors and reset the button label.
                numberInput.setText("");
                amountInput.setText("");
                confirmAmountInput.setText("");
                confirmIcon.setVisibility(View.GONE);

            }else if(tag.equals("ERROR")) {

                // ERROR shows the message passed with the tag, not anything from rechargeResponse,
                // which may be null here.
                drawable = ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp);
                new PopupDialog.Builder(this)
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(drawable, IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        }).show();
            }
            else {
                // if response method is neither RECHARGE nor ERROR then show oops warning popup
                drawable = ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp);
                new PopupDialog.Builder(this)
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(drawable, IconVisibility.Visible)
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        }).show();
            }

        }catch(Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
}
