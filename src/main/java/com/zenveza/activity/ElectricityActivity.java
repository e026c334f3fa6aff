/*
 * Runs one screen for paying a bill to the operator named in the intent extras: it looks up the
 * bill, shows the returned details, then submits a payment and shows the outcome. resetForm hides
 * everything and calls loadOperatorFields, which reads the cached provider list to decide whether
 * up to two extra fields appear, each as a dropdown or a text box, and records that choice in six
 * boolean flags. onClick reads those flags to pick a chain of validators and then calls
 * requestBill or submitPayment, which post form parameters whose names come from SessionStore.
 * Replies come back to this activity through onResult, which fills the bill rows for a "BILL"
 * code, and onRechargeResult, which updates the stored balance and clears the form for a
 * "RECHARGE" tag. A ProgressDialog is shown before each request and hidden at the top of both
 * callbacks.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.api.BillRequestSender;
import app.api.RechargeHistoryRequest;

import app.core.AppConstants;
import app.core.ServiceHolder;
import app.core.LookupUtil;

import app.prefs.SessionStore;

import dialog.DialogAction;
import dialog.DialogStyle;
import dialog.IconVisibility;
import dialog.PopupDialog;

import androidx.core.content.ContextCompat;

import com.zenveza.R;

import com.google.android.material.textfield.TextInputLayout;

import app.core.BaseActivity;

import listener.BillCallback;
import callbacks.RechargeCallback;

import model.RechargeResponse;

import cache.AppCache;
import image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * The same instance serves as click listener for the cancel, view-bill and pay buttons and as the
 * callback handed to both request senders, so every request and every reply passes through this
 * one object and its shared fields.
 */
public class ElectricityActivity extends BaseActivity implements View.OnClickListener,BillCallback,RechargeCallback {

    /**
     * Prefix for every Crashlytics log line written by the catch blocks below; each catch adds its
     * own short marker after it so the logged line tells which method failed.
     */
    public static final String TAG = ElectricityActivity.class.getSimpleName();
    public Toolbar toolbar;
    public TextInputLayout accountNumberLayout;
    public EditText accountNumberInput;
    public LinearLayout buttonLayout,payLayout,billTextLayout, dropFieldOneLayout,dropFieldTwoLayout,
            textFieldOneLayout,textFieldTwoLayout,accountNumberRow;
    public TextInputLayout fieldOneInputLayout,fieldTwoInputLayout;
    public EditText fieldOneInput,fieldTwoInput;
    public Spinner dropFieldOne,dropFieldTwo;
    /**
     * Rebuilt by loadOperatorFields each time the form is reset: index 0 always holds the
     * operator's field label, which doubles as the placeholder that validateFieldOneSelection
     * rejects, and the operator's own options follow from index 1.
     */
    public ArrayList<String> dropFieldOneItems;
    public ArrayList<String> dropFieldTwoItems;
    public Context context;
    public ImageView iconView;
    /**
     * Set only by the two spinner listeners in onCreate: the selected text and the code LookupUtil
     * returns for it. The selected values stay null until a spinner reports a selection, and for
     * dropdown fields the codes, not the visible text, are what submitPayment and requestBill
     * send.
     */
    public String selectedFieldOne,fieldOneCode,selectedFieldTwo,fieldTwoCode;
    public TextView operatorText;
    public ProgressDialog progressDialog;
    /**
     * Hold the label placed at index 0 of each spinner, so picking that entry counts as no choice.
     * They start as "no" and are overwritten by loadOperatorFields only when a field is in
     * dropdown mode.
     */
    public String defaultFieldOne="no", defaultFieldTwo="no";
    public LookupUtil lookupUtil;
    /**
     * Describe the operator's extra fields. resetForm sets all six false and loadOperatorFields
     * sets them from the matching provider entry; onClick reads only these flags, not the views,
     * to decide which validators run and which values fill the field1 and field2 parameters.
     */
    public boolean fieldOneEnabled =false,fieldOneIsDropdown=false,fieldOneIsTextbox=false,fieldTwoEnabled =false,fieldTwoIsDropdown=false,fieldTwoIsTextbox=false;
    /**
     * Keeps the account label of the matched provider, the same text that loadOperatorFields sets
     * as the account field hint.
     */
    public String accountHint = "";
    /**
     * Default that onCreate replaces when the intent carries extras; if the extras lack the type
     * key the value becomes null, since Bundle.get returns null for a missing key.
     */
    public String serviceType = "Recharge";
    public SessionStore prefs;
    /**
     * Start empty and are replaced from the intent extras; a missing key yields null, which is why
     * validateOperator and resetForm test operatorCode for both null and empty.
     */
    public String operatorName = "", operatorCode = "", operatorIconUrl = "";
    /**
     * Both fields point at this activity once onCreate runs. requestBill hands rechargeListener to
     * BillRequestSender and submitPayment hands billListener to RechargeHistoryRequest, so which
     * of onResult or onRechargeResult a reply reaches is decided by the sender, not by these field
     * names.
     */
    public RechargeCallback rechargeListener;
    public BillCallback billListener;
    public TextView marqueeText, balanceText;
    public LinearLayout billDetailsLayout;
    public TextView caText, billAmountText, billStatusText, billDueText, billMaxText, acceptPaymentText, partPaymentText;
    public LinearLayout mobileLayout;
    public TextInputLayout  mobileInputLayout, amountLayout;
    public EditText mobileInput, amountInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the keyboard stays closed when the
        // screen opens; focusView later switches the mode to always visible when it moves focus to
        // a field with an error, and the view-bill path switches it back.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity);

        // context holds this activity and is passed to the dialogs, LookupUtil, the spinner
        // adapters and both request senders.
        context = this;
        rechargeListener = this;
        billListener = this;
        // SessionStore supplies the balance, the notice text, the request parameter names, the URL
        // parts and the mobile flag used throughout the class.
        prefs = new SessionStore(context);
        lookupUtil = new LookupUtil(context);

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the back key does not dismiss the wait dialog; it closes through
        // hideProgress, which both reply callbacks call before anything else.
        progressDialog.setCancelable(false);

        // Fetching the extras sent in the intent for further use
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Each extra is cast to String; a value of another type throws ClassCastException,
                // which the catch logs, leaving that field and the ones after it at what they held
                // before.
                serviceType = (String) bundle.get(AppConstants.typeKey);
                operatorCode = (String) bundle.get(AppConstants.opCodeKey);
                operatorIconUrl = (String) bundle.get(AppConstants.opIconKey);
                operatorName = (String) bundle.get(AppConstants.opNameKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Using the fetched data from intent extras to set UI elements
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        balanceText = (TextView) findViewById(R.id.balance);
        // The stored balance is shown as a Double, so a stored 150 appears after the prefix as
        // 150.0; the recharge callback uses the same form when it refreshes this label.
        balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(prefs.getUserBalanceValue()).toString());

        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // Html.fromHtml turns the notice markup built by SessionStore into styled text for a
        // single-line view.
        marqueeText.setText(Html.fromHtml(prefs.buildNoticeHtml()));
        marqueeText.setSelected(true);

        balanceText = (TextView) findViewById(R.id.balance);
        balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(prefs.getUserBalanceValue()).toString());

        iconView = (ImageView) findViewById(R.id.icon);
        // Loads the operator icon from the URL taken from the extras; the operator name below also
        // comes from the extras.
        ImageLoader.load(iconView, operatorIconUrl, null);

        operatorText = (TextView) findViewById(R.id.input_op);
        operatorText.setText(operatorName);
        // loading views

        accountNumberRow = (LinearLayout) findViewById(R.id.accountnumber);
        accountNumberLayout = (TextInputLayout) findViewById(R.id.input_layout_accountnumber);
        accountNumberInput = (EditText) findViewById(R.id.input_accountnumber);

        buttonLayout = (LinearLayout) findViewById(R.id.button);

        dropFieldOneLayout = (LinearLayout) findViewById(R.id.show_drop_field_one);
        dropFieldOne = (Spinner) findViewById(R.id.drop_field_one);

        textFieldOneLayout = (LinearLayout) findViewById(R.id.show_text_field_one);
        fieldOneInputLayout = (TextInputLayout) findViewById(R.id.input_layout_field_one);
        fieldOneInput = (EditText) findViewById(R.id.text_field_one);

        dropFieldTwoLayout = (LinearLayout) findViewById(R.id.show_drop_field_two);
        dropFieldTwo = (Spinner) findViewById(R.id.drop_field_two);

        textFieldTwoLayout = (LinearLayout) findViewById(R.id.show_text_field_two);
        fieldTwoInputLayout = (TextInputLayout) findViewById(R.id.input_layout_field_two);
        fieldTwoInput = (EditText) findViewById(R.id.text_field_two);

        // amount fields
        amountLayout = (TextInputLayout) findViewById(R.id.input_layout_amount);
        amountInput = (EditText) findViewById(R.id.input_amount);

        billDetailsLayout = (LinearLayout) findViewById(R.id.ec);
        payLayout = (LinearLayout) findViewById(R.id.pay);
        billTextLayout = (LinearLayout) findViewById(R.id.txt);
        caText = (TextView) findViewById(R.id.ca_text);
        billAmountText = (TextView) findViewById(R.id.b_amt);
        billStatusText = (TextView) findViewById(R.id.b_status);
        billDueText = (TextView) findViewById(R.id.b_due);
        billMaxText = (TextView) findViewById(R.id.b_max);
        acceptPaymentText = (TextView) findViewById(R.id.ac_pay);
        partPaymentText = (TextView) findViewById(R.id.ac_part_ment);

        mobileLayout = (LinearLayout) findViewById(R.id.show_text_field_mobile);
        mobileInputLayout = (TextInputLayout) findViewById(R.id.input_layout_field_mobile);
        mobileInput = (EditText) findViewById(R.id.text_field_mobile);

        // resetForm runs only after every view above has been found, since it hides and clears
        // them and then calls loadOperatorFields, which fills the spinners; calling it earlier
        // would hit null views and its catch would swallow the failure, leaving the form half
        // built.
        resetForm();

        dropFieldOne.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                try {
                    // getSelectedItem returns the adapter's String at the chosen position; index 0
                    // is the label, so choosing it still asks LookupUtil for a code, but
                    // validateFieldOneSelection rejects that choice before anything is sent. A
                    // failure here is logged and leaves the previous selection and code in place.
                    selectedFieldOne = dropFieldOne.getSelectedItem().toString();
                    if (selectedFieldOne != null) {
                        // The code from LookupUtil, not the visible text, is what onClick later
                        // passes as field1 whenever field one is in dropdown mode.
                        fieldOneCode = lookupUtil.findFieldOneCode(context,selectedFieldOne);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG + " SELITEMLISTEN");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });


        dropFieldTwo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long
                    id) {
                try {
                    // Same as the field one listener, but for the second spinner; its code becomes
                    // field2 when field two is in dropdown mode.
                    selectedFieldTwo = dropFieldTwo.getSelectedItem().toString();
                    if (selectedFieldTwo != null) {
                        // fieldTwoCode is only updated here, so it keeps the last looked-up value
                        // until the user picks another entry.
                        fieldTwoCode = lookupUtil.findFieldTwoCode(context,selectedFieldTwo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG + " SELITEMLISTEN");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Setting actions for submit button
        findViewById(R.id.cancel).setOnClickListener(this);
        // All three buttons share onClick, which tells them apart by view id.
        findViewById(R.id.view_bill).setOnClickListener(this);
        findViewById(R.id.pay_btn).setOnClickListener(this);

        // Also for the input fields a textchanged listeners are also setup
        // to trigger the validation when user types anything in the numberfield
        mobileInput.addTextChangedListener(new ElectricityActivity.InputWatcher(mobileInput));
        // Watchers are attached after resetForm, so the clearing done there does not trigger
        // validateMobile or validateAmount; the account and extra text fields get no watcher and
        // are checked only when a button is pressed.
        amountInput.addTextChangedListener(new ElectricityActivity.InputWatcher(amountInput));
    }

    // validates the customer mobile number when the mobile field is enabled, otherwise clears it
    public final boolean validateMobile() {
        try {
            // The flag is compared with the exact string "true"; any other value skips the check
            // and clears the field, so the payment number then ends in a bare bar. A null flag
            // throws and the catch returns false, which blocks the payment.
            if (prefs.getShowCustomerMobileFlag().equals("true")) {
                if (mobileInput.getText().toString().trim().length() < 1) {
                    mobileInputLayout.setError(getString(R.string.err_msg_cust_number));
                    focusView(mobileInput);
                    return false;
                } else {
                    // At least ten characters after trimming pass: "12345" gets this second error,
                    // while "1234567890" passes; only the length is tested here, not the
                    // characters.
                    if (mobileInput.getText().toString().trim().length() <= 9) {
                        mobileInputLayout.setError(getString(R.string.err_msg_cust_numberp));
                        focusView(mobileInput);
                        return false;
                    } else {
                        mobileInputLayout.setErrorEnabled(false);
                    }
                }
            } else {
                mobileInput.setText("");
            }
            // Reached both for a valid number and for a disabled flag after clearing, so true
            // means either a good number or none required.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VN");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    public final boolean validateAmount() {
        try {
            // Only emptiness is checked; the text is not parsed as a number here, and the watcher
            // separately wipes a lone "0".
            if (amountInput.getText().toString().trim().length() < 1) {
                amountLayout.setError(getString(R.string.err_msg_amount));
                focusView(amountInput);
                return false;
            } else {
                amountLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VA");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    // to validate the selected operator from providers list and if it is not selected show alert box
    public final boolean validateOperator() {
        try {
            // operatorCode comes only from the intent, so this fails when the screen was opened
            // without the operator code extra; both dialog actions are empty, so the user has to
            // leave the screen and choose an operator again.
            if (operatorCode == null || operatorCode.equals("")) {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.select_op_again))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        // Set the style of the dialog.
                        .setStyle(DialogStyle.POP)
                        // Toggle cancelable status.
                        .setCancelable(false)
                        // Set the icon of the dialog.
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        // Set a click action to trigger on positive button click.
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
        }
        return false;
    }

    // to validate the field one text input field and if it is empty show an error on its layout
    public final boolean validateFieldOne() {
        try {
            // Used only when field one is in text-box mode; dropdown mode uses
            // validateFieldOneSelection instead.
            if (fieldOneInput.getText().toString().trim().length() < 1) {
                fieldOneInputLayout.setError(getString(R.string.please));
                focusView(fieldOneInput);
                return false;
            } else {
                fieldOneInputLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VTO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    public final boolean validateFieldTwo() {
        try {
            // Used only when field two is in text-box mode; any non-blank text passes.
            if (fieldTwoInput.getText().toString().trim().length() < 1) {
                fieldTwoInputLayout.setError(getString(R.string.please));
                focusView(fieldTwoInput);
                return false;
            } else {
                fieldTwoInputLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    public final boolean validateFieldOneSelection() {
        try {
            // selectedFieldOne is compared with the spinner's index-0 label, so leaving the
            // spinner on its first entry fails and the dialog shows that label as its message. If
            // no selection was ever reported, selectedFieldOne is null, equals throws, and the
            // catch returns false with no dialog.
            if (selectedFieldOne.equals(defaultFieldOne)) {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(defaultFieldOne)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        // Set the style of the dialog.
                        .setStyle(DialogStyle.POP)
                        // Toggle cancelable status.
                        .setCancelable(false)
                        // Set the icon of the dialog.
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
                        })
                        .show();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    public final boolean validateFieldTwoSelection() {
        try {
            // Mirrors validateFieldOneSelection for the second spinner, comparing against
            // defaultFieldTwo and showing that label as the message.
            if (selectedFieldTwo.equals(defaultFieldTwo)) {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(defaultFieldTwo)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        // Set the style of the dialog.
                        .setStyle(DialogStyle.POP)
                        // Toggle cancelable status.
                        .setCancelable(false)
                        // Set the icon of the dialog.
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
                        })
                        .show();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    // to validate the account number field and if it is empty show an error on its layout
    public final boolean validateAccountNumber() {
        try {
            // Any non-blank text passes; length and format of the account number are not checked
            // in this class.
            if (accountNumberInput.getText().toString().trim().length() < 1) {
                accountNumberLayout.setError(getString(R.string.please));
                focusView(accountNumberInput);
                return false;
            } else {
                accountNumberLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VNO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        try {
            // Only the cancel, pay and view-bill ids are handled; any other view using this
            // listener falls through with no action.
            switch (view.getId()) {
                case R.id.cancel:
                    // resetForm does not clear the amount field, so cancel clears it here first;
                    // resetForm then clears the other inputs, hides the rows and rebuilds the
                    // operator fields from the cache.
                    accountNumberInput.setText("");
                    amountInput.setText("");
                    mobileInput.setText("");resetForm();
                    break;
                case    R.id.pay_btn:
                    // The validators are chained with &&, so they run left to right and stop at
                    // the first false; only that one's error or dialog appears and focusView moves
                    // focus to it. The chain chosen depends on the flags set by
                    // loadOperatorFields, with one branch for each mix of enabled fields and their
                    // kinds.
                    try {
                        // when both field are active
                        if (fieldOneEnabled && fieldTwoEnabled) {
                            // if both are drop down
                            if (fieldOneIsDropdown && fieldTwoIsDropdown) {
                                // validate account number
                                if (validateOperator() && validateFieldOneSelection() && validateFieldTwoSelection() && validateAccountNumber() && validateMobile() && validateAmount()) {
                                    // The number parameter joins account and mobile with a bar:
                                    // account ABC123 and mobile 1234567890 give
                                    // "ABC123|1234567890". validateMobile runs before the
                                    // arguments are built, so with the mobile flag off it has
                                    // already cleared the field and the value becomes "ABC123|".
                                    // Both dropdowns send the codes looked up by the spinner
                                    // listeners.
                                    submitPayment(accountNumberInput.getText().toString().trim()+"|"+mobileInput.getText().toString().trim(),amountInput.getText().toString().trim(), operatorCode, fieldOneCode, fieldTwoCode);
                                }                           } else {
                                if (fieldOneIsDropdown && fieldTwoIsTextbox) {
                                    // validate account number
                                    if (validateOperator() && validateFieldOneSelection() && validateFieldTwo() && validateAccountNumber() && validateMobile() && validateAmount()) {
                                        // Mixed case: field one sends its looked-up code and field
                                        // two sends its trimmed typed text.
                                        submitPayment(accountNumberInput.getText().toString().trim()+"|"+mobileInput.getText().toString().trim(),amountInput.getText().toString().trim(), operatorCode, fieldOneCode, fieldTwoInput.getText().toString().trim());
                                    }                           } else {
                                    if (fieldOneIsTextbox && fieldTwoIsDropdown) {
                                        // validate account number
                                        if (validateOperator() && validateFieldOne() && validateFieldTwoSelection() && validateAccountNumber() && validateMobile() && validateAmount()) {
                                            // Mixed case the other way round: field one sends its
                                            // typed text and field two its looked-up code.
                                            submitPayment(accountNumberInput.getText().toString().trim()+"|"+mobileInput.getText().toString().trim(),amountInput.getText().toString().trim(), operatorCode, fieldOneInput.getText().toString().trim(), fieldTwoCode);
                                        }                          } else {
                                        if (fieldOneIsTextbox && fieldTwoIsTextbox) {
                                            if (validateOperator() && validateFieldOne() && validateFieldTwo() && validateAccountNumber() && validateMobile() && validateAmount()) {
                                                // Both fields are text boxes, so both send their
                                                // trimmed typed text and neither spinner code is
                                                // used.
                                                submitPayment(accountNumberInput.getText().toString().trim()+"|"+mobileInput.getText().toString().trim(),amountInput.getText().toString().trim(), operatorCode, fieldOneInput.getText().toString().trim(), fieldTwoInput.getText().toString().trim());
                                            }
                                        }
                                    }
                                }
                            }
                            // when one is active
                        } else {
                            // Reached when at most one field is enabled; a field that is not
                            // enabled is sent as an empty string in its parameter.
                            if (fieldOneEnabled) {
                                if (fieldOneIsDropdown) {
                                    if (validateOperator() && validateFieldOneSelection() && validateAccountNumber() && validateMobile() && validateAmount()) {
                                        // Only field one is enabled and it is a dropdown, so
                                        // field1 carries its code and field2 is empty.
                                        submitPayment(accountNumberInput.getText().toString().trim()+"|"+mobileInput.getText().toString().trim(),amountInput.getText().toString().trim(), operatorCode, fieldOneCode, "");
                                    }                        } else {
                                    if (fieldOneIsTextbox) {
                                        if (validateOperator() && validateFieldOne() && validateAccountNumber() && validateMobile() && validateAmount()) {
                                            // Only field one is enabled as a text box; if its mode
                                            // was neither dropdown nor textbox, no branch here
                                            // runs and the button does nothing.
                                            submitPayment(accountNumberInput.getText().toString().trim()+"|"+mobileInput.getText().toString().trim(),amountInput.getText().toString().trim(), operatorCode, fieldOneInput.getText().toString().trim(), "");
                                        }
                                    }
                                }
                            } else {
                                if (fieldTwoEnabled) {
                                    if (fieldTwoIsDropdown) {
                                        if (validateOperator() && validateFieldTwoSelection() && validateAccountNumber() && validateMobile() && validateAmount()) {
                                            // Only field two is enabled as a dropdown, so field1
                                            // is empty and field2 carries the spinner code.
                                            submitPayment(accountNumberInput.getText().toString().trim()+"|"+mobileInput.getText().toString().trim(),amountInput.getText().toString().trim(), operatorCode, "", fieldTwoCode);
                                        }
                                    } else {
                                        if (fieldTwoIsTextbox) {
                                            if (validateOperator() && validateFieldTwo() && validateAccountNumber() && validateMobile() && validateAmount()) {
                                                submitPayment(accountNumberInput.getText().toString().trim()+"|"+mobileInput.getText().toString().trim(),amountInput.getText().toString().trim(), operatorCode, "", fieldTwoInput.getText().toString().trim());
                                            }               }
                                    }
                                } else {
                                    // No extra field: only operator, account, mobile and amount
                                    // are checked, and both field parameters are sent as empty
                                    // strings.
                                    if (validateOperator() && validateAccountNumber() && validateMobile() && validateAmount()) {
                                        submitPayment(accountNumberInput.getText().toString().trim()+"|"+mobileInput.getText().toString().trim(),amountInput.getText().toString().trim(), operatorCode, "", "");
                                    }        }
                            }
                        }
                    } catch (Exception e) {
                        // This inner catch stops pay-path exceptions before the outer one, so they
                        // are printed but not recorded in Crashlytics.
                        e.printStackTrace();
                    }
                    break;
                case    R.id.view_bill:
                    // The view-bill chains match the pay chains without validateMobile and
                    // validateAmount, and requestBill gets the bare account number with no mobile
                    // suffix.
                    try {
                        // when both field are active
                        if (fieldOneEnabled && fieldTwoEnabled) {
                            // if both are drop down
                            if (fieldOneIsDropdown && fieldTwoIsDropdown) {
                                // validate account number
                                if (validateOperator() && validateFieldOneSelection() && validateFieldTwoSelection() && validateAccountNumber() ) {
                                    // Both fields are dropdowns here, so the bill lookup sends the
                                    // two spinner codes as field1 and field2.
                                    requestBill(accountNumberInput.getText().toString().trim(), operatorCode, fieldOneCode, fieldTwoCode);
                                }                           } else {
                                if (fieldOneIsDropdown && fieldTwoIsTextbox) {
                                    // validate account number
                                    if (validateOperator() && validateFieldOneSelection() && validateFieldTwo() && validateAccountNumber() ) {
                                        requestBill(accountNumberInput.getText().toString().trim(), operatorCode, fieldOneCode, fieldTwoInput.getText().toString().trim());
                                    }                           } else {
                                    if (fieldOneIsTextbox && fieldTwoIsDropdown) {
                                        // validate account number
                                        if (validateOperator() && validateFieldOne() && validateFieldTwoSelection() && validateAccountNumber() ) {
                                            requestBill(accountNumberInput.getText().toString().trim(), operatorCode, fieldOneInput.getText().toString().trim(), fieldTwoCode);
                                        }                          } else {
                                        if (fieldOneIsTextbox && fieldTwoIsTextbox) {
                                            if (validateOperator() && validateFieldOne() && validateFieldTwo() && validateAccountNumber() ) {
                                                requestBill(accountNumberInput.getText().toString().trim(), operatorCode, fieldOneInput.getText().toString().trim(), fieldTwoInput.getText().toString().trim());
                                            }
                                        }
                                    }
                                }
                            }
                            // when one is active
                        } else {
                            if (fieldOneEnabled) {
                                if (fieldOneIsDropdown) {
                                    if (validateOperator() && validateFieldOneSelection() && validateAccountNumber() ) {
                                        requestBill(accountNumberInput.getText().toString().trim(), operatorCode, fieldOneCode, "");
                                    }                        } else {
                                    if (fieldOneIsTextbox) {
                                        if (validateOperator() && validateFieldOne() && validateAccountNumber() ) {
                                            requestBill(accountNumberInput.getText().toString().trim(), operatorCode, fieldOneInput.getText().toString().trim(), "");
                                        }
                                    }
                                }
                            } else {
                                if (fieldTwoEnabled) {
                                    if (fieldTwoIsDropdown) {
                                        if (validateOperator() && validateFieldTwoSelection() && validateAccountNumber() ) {
                                            requestBill(accountNumberInput.getText().toString().trim(), operatorCode, "", fieldTwoCode);
                                        }
                                    } else {
                                        if (fieldTwoIsTextbox) {
                                            if (validateOperator() && validateFieldTwo() && validateAccountNumber() ) {
                                                requestBill(accountNumberInput.getText().toString().trim(), operatorCode, "", fieldTwoInput.getText().toString().trim());
                                            }               }
                                    }
                                } else {
                                    if (validateOperator() && validateAccountNumber() ) {
                                        // No extra field: the lookup needs only an operator code
                                        // and a non-blank account number.
                                        requestBill(accountNumberInput.getText().toString().trim(), operatorCode, "", "");
                                    }        }
                            }
                        }
                        // To hide the keyboard after user submits the number request
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Runs after the chain whether or not validation passed, so even when a
                        // validator has just focused a field and set the keyboard to always
                        // visible, the keyboard is closed and the mode is set back to hidden.
                        inputManager.hideSoftInputFromWindow(accountNumberInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            // Catches anything thrown outside the two inner try blocks, such as in the cancel
            // branch, and records it with the click marker.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " ONCK");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the payment request when a connection is available, otherwise shows a no-connection
     * dialog and sends nothing. The progress dialog shown here stays up until one of the reply
     * callbacks calls hideProgress.
     */
    public final void submitPayment(String number, String amount,String optCode,String field1,String field2) {
        try {
            // isConnected on the shared session manager decides; with no connection the progress
            // dialog is never shown, so there is nothing left open.
            if (ServiceHolder.sessionManager.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                // Parameter names are read from SessionStore rather than written here, so the keys
                // sent follow whatever names the store holds; field1 and field2 are put on every
                // call that reaches here, as empty strings when the operator has no such field.
                Map<String, String> params = new HashMap<String, String>();
                // The user's API token goes under the API parameter name, so every payment is tied
                // to the signed-in session.
                params.put(prefs.getParamApi(), prefs.getUserApiToken());
                params.put(prefs.getParamMobileNumber(), number);
                params.put(prefs.getParamCode(), optCode);
                params.put(prefs.getParamAmount(),amount);
                params.put(prefs.getParamField1(),field1);
                params.put(prefs.getParamField2(),field2);
                // The response format value also comes from SessionStore, like the parameter
                // names.
                params.put(prefs.getParamFormat(), prefs.getParamJsonFile());

                // The URL is the domain, then the V5 value, then the user call path, joined with
                // no separator, so any slashes must already be part of the stored strings.
                RechargeHistoryRequest.getInstance(context).sendRequest(billListener, prefs.getDomain() + prefs.getV5Value() + prefs.getUserCall(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        // Set the style of the dialog.
                        .setStyle(DialogStyle.POP)
                        // Toggle cancelable status.
                        .setCancelable(false)
                        // Set the icon of the dialog.
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        // Set a click action to trigger on positive button click.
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
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " ONRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    //RECHARGE CALL BACK
    @Override
    public void onRechargeResult(String tag, String message, RechargeResponse rechargeResponse) {
        try {
            // Hidden first so the wait dialog closes for every tag, including the error branches
            // below and any exception thrown later in this method.
            hideProgress();

            // Only a "RECHARGE" tag with a response object clears the form after showing the
            // result. "ERROR" and any other tag only show the message, and the typed values
            // stay in place for another try.
            if (tag.equals("RECHARGE") && rechargeResponse != null) {
                // Statuses are compared case-sensitively: "SUCCESS", "PENDING" and "FAILED" update
                // the stored balance from the response, while any other status, such as "success"
                // in lower case, only shows its message under a warning icon and leaves the
                // balance unchanged.
                if (rechargeResponse.getStatus().equals("SUCCESS")) {

                    // The stored balance is written first and then read back for the label, so the
                    // label shows the same Double form as onCreate, a balance of 150 appearing as
                    // 150.0.
                    prefs.setUserBalance(rechargeResponse.getBalance());

                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(prefs.getUserBalanceValue()).toString());
                    // Title and message both come from the response; the two button actions are
                    // empty, so the dialog only reports the result.
                    new PopupDialog.Builder(this)
                            // Sets the color of the header.
                            .setHeaderColor(Color.parseColor(AppConstants.greenColor))
                            // Set the title of the dialog.
                            .setTitle(rechargeResponse.getStatus())
                            // Set the message of the dialog.
                            .setMessage(rechargeResponse.getMessage())
                            // Set the text for the negative button.
                            .setNegativeText(getResources().getString(R.string.cancel))
                            // Set the text color of the negative button.
                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            // Set the text for the positive button.
                            .setPositiveText(getResources().getString(R.string.ok))
                            // Set the text color of the positive button.
                            .setPositiveColor(Color.parseColor(AppConstants.successGreenColor))
                            // Set the style of the dialog.
                            .setStyle(DialogStyle.POP)
                            // Toggle cancelable status.
                            .setCancelable(false)
                            // Set the icon of the dialog.
                            .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_success), IconVisibility.Visible)
                            // Set a click action to trigger on positive button click.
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
                } else if (rechargeResponse.getStatus().equals("PENDING")) {

                    // PENDING also updates the balance and uses the green header and success icon,
                    // the same look as SUCCESS; only the title and message text differ.
                    prefs.setUserBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(prefs.getUserBalanceValue()).toString());
                    new PopupDialog.Builder(this)
                            // Sets the color of the header.
                            .setHeaderColor(Color.parseColor(AppConstants.greenColor))
                            // Set the title of the dialog.
                            .setTitle(rechargeResponse.getStatus())
                            // Set the message of the dialog.
                            .setMessage(rechargeResponse.getMessage())
                            // Set the text for the negative button.
                            .setNegativeText(getResources().getString(R.string.cancel))
                            // Set the text color of the negative button.
                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            // Set the text for the positive button.
                            .setPositiveText(getResources().getString(R.string.ok))
                            // Set the text color of the positive button.
                            .setPositiveColor(Color.parseColor(AppConstants.successGreenColor))
                            // Set the style of the dialog.
                            .setStyle(DialogStyle.POP)
                            // Toggle cancelable status.
                            .setCancelable(false)
                            // Set the icon of the dialog.
                            .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_success), IconVisibility.Visible)
                            // Set a click action to trigger on positive button click.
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
                } else if (rechargeResponse.getStatus().equals("FAILED")) {

                    // FAILED still takes the balance from the response, so the label follows
                    // whatever balance the reply carries, shown with a red header and the failure
                    // icon.
                    prefs.setUserBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(prefs.getUserBalanceValue()).toString());
                    new PopupDialog.Builder(this)
                            // Sets the color of the header.
                            .setHeaderColor(Color.parseColor(AppConstants.redColor))
                            // Set the title of the dialog.
                            .setTitle(rechargeResponse.getStatus())
                            // Set the message of the dialog.
                            .setMessage(rechargeResponse.getMessage())
                            // Set the text for the negative button.
                            .setNegativeText(getResources().getString(R.string.cancel))
                            // Set the text color of the negative button.
                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            // Set the text for the positive button.
                            .setPositiveText(getResources().getString(R.string.ok))
                            // Set the text color of the positive button.
                            .setPositiveColor(Color.parseColor(AppConstants.redColor))
                            // Set the style of the dialog.
                            .setStyle(DialogStyle.POP)
                            // Toggle cancelable status.
                            .setCancelable(false)
                            // Set the icon of the dialog.
                            .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_failed), IconVisibility.Visible)
                            // Set a click action to trigger on positive button click.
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
                    // Any other status is shown under a yellow warning header with its own status
                    // as the title.
                    new PopupDialog.Builder(this)
                            // Sets the color of the header.
                            .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                            // Set the title of the dialog.
                            .setTitle(rechargeResponse.getStatus())
                            // Set the message of the dialog.
                            .setMessage(rechargeResponse.getMessage())
                            // Set the text for the negative button.
                            .setNegativeText(getResources().getString(R.string.cancel))
                            // Set the text color of the negative button.
                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            // Set the text for the positive button.
                            .setPositiveText(getResources().getString(R.string.ok))
                            // Set the text color of the positive button.
                            .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                            // Set the style of the dialog.
                            .setStyle(DialogStyle.POP)
                            // Toggle cancelable status.
                            .setCancelable(false)
                            // Set the icon of the dialog.
                            .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            // Set a click action to trigger on positive button click.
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
                // Runs after any of the four status branches, so every reply with this tag and a
                // response empties the account, amount and mobile fields and rebuilds the operator
                // rows, which hides the bill details again. An exception thrown earlier, such as
                // from a null status, skips this clearing.
                accountNumberInput.setText("");
                amountInput.setText("");
                mobileInput.setText("");resetForm();
            } else if (tag.equals("ERROR")) {
                // The message argument is shown as given, and the typed values are kept so the
                // user can retry.
                new PopupDialog.Builder(this)
                        // Sets the color of the header.
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        // Set the title of the dialog.
                        .setTitle(getString(R.string.oops))
                        // Set the message of the dialog.
                        .setMessage(message)
                        // Set the text for the negative button.
                        .setNegativeText(getResources().getString(R.string.cancel))
                        // Set the text color of the negative button.
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        // Set the text for the positive button.
                        .setPositiveText(getResources().getString(R.string.ok))
                        // Set the text color of the positive button.
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        // Set the style of the dialog.
                        .setStyle(DialogStyle.POP)
                        // Toggle cancelable status.
                        .setCancelable(false)
                        // Set the icon of the dialog.
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        // Set a click action to trigger on positive button click.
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
                // Tags other than "RECHARGE" with a response and "ERROR" land here with the same
                // warning dialog; the form is not cleared.
                new PopupDialog.Builder(this)
                        // Sets the color of the header.
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        // Set the title of the dialog.
                        .setTitle(getString(R.string.oops))
                        // Set the message of the dialog.
                        .setMessage(message)
                        // Set the text for the negative button.
                        .setNegativeText(getResources().getString(R.string.cancel))
                        // Set the text color of the negative button.
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        // Set the text for the positive button.
                        .setPositiveText(getResources().getString(R.string.ok))
                        // Set the text color of the positive button.
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        // Set the style of the dialog.
                        .setStyle(DialogStyle.POP)
                        // Toggle cancelable status.
                        .setCancelable(false)
                        // Set the icon of the dialog.
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        // Set a click action to trigger on positive button click.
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
            // Any failure in this callback, including a null tag, is recorded with its own marker;
            // the progress dialog has already been hidden by then unless hideProgress itself
            // threw.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " ONR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    //BILL REQUEST AND CALL BACK

    public final void requestBill(String number, String optCode,String field1,String field2) {
        try {
            // The same connection check as submitPayment: without a connection only the dialog
            // appears and no request is made.
            if (ServiceHolder.sessionManager.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                // The same parameter map as submitPayment minus the amount, and number here is the
                // bare account number rather than account plus mobile.
                Map<String, String> params = new HashMap<String, String>();
                params.put(prefs.getParamApi(), prefs.getUserApiToken());
                params.put(prefs.getParamMobileNumber(), number);
                params.put(prefs.getParamCode(), optCode);
                params.put(prefs.getParamField1(), field1);
                params.put(prefs.getParamField2(), field2);
                params.put(prefs.getParamFormat(), prefs.getParamJsonFile());

                // The URL is the domain followed directly by the bill-fetch path from
                // SessionStore.
                BillRequestSender.getInstance(context).sendRequest(rechargeListener, prefs.getDomain() + prefs.getBillFetchPath(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        // Set the style of the dialog.
                        .setStyle(DialogStyle.POP)
                        // Toggle cancelable status.
                        .setCancelable(false)
                        // Set the icon of the dialog.
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        // Set a click action to trigger on positive button click.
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
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " GETALOP");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onResult(String code, String message) {
        // Only "BILL" fills the bill layouts. "ERROR" and any other code show the message in a
        // warning dialog.
        try {
            // The dialog is hidden before code is read, so it also closes if code is null and
            // the comparison below throws.
            hideProgress();

            if (code.equals("BILL")) {
                try {
                    // message acts as a flag: "true" means bill details are expected in
                    // AppCache.billDetailsList and only its first entry is shown; "false" and
                    // every other value show the detail and pay rows but leave billTextLayout
                    // hidden and its texts untouched.
                    if (message.equals("true")) {
                        // If message is "true" but the list is null or empty, no bill row is
                        // shown, yet the mobile row below can still appear.
                        if (AppCache.billDetailsList != null && AppCache.billDetailsList.size() > 0) {
                            billDetailsLayout.setVisibility(View.VISIBLE);
                            payLayout.setVisibility(View.VISIBLE);
                            billTextLayout.setVisibility(View.VISIBLE);
                            // The number shown is the text currently in the account field, not a
                            // value taken from the bill response.
                            caText.setText("Bill # : " + accountNumberInput.getText().toString().trim() + "\n");

                            // A non-empty bill amount is also copied into the amount field, which
                            // fires the watcher: validateAmount clears any shown error, and an
                            // amount of exactly "0" is wiped. Without an amount the field is
                            // emptied, so the user must type one before paying.
                            if (AppCache.billDetailsList.get(0).getBillAmount() != null && AppCache.billDetailsList.get(0).getBillAmount().length() > 0) {
                                billAmountText.setText("Bill Amount : ₹ " + AppCache.billDetailsList.get(0).getBillAmount());
                                billAmountText.setVisibility(View.VISIBLE);
                                amountInput.setText(AppCache.billDetailsList.get(0).getBillAmount());
                            } else {
                                billAmountText.setText("");
                                billAmountText.setVisibility(View.GONE);
                                amountInput.setText("");
                            }
                            // The summary row appears only for a non-empty summary; an empty one
                            // hides the row instead of showing a bare label.
                            if (AppCache.billDetailsList.get(0).getSummary() != null && AppCache.billDetailsList.get(0).getSummary().length() > 0) {
                                billStatusText.setText("Bill Summary : " + AppCache.billDetailsList.get(0).getSummary());
                                billStatusText.setVisibility(View.VISIBLE);
                            } else {
                                billStatusText.setText("");
                                billStatusText.setVisibility(View.GONE);
                            }
                            // Null, empty and "NA" due dates all hide the row; only other values
                            // are reformatted below.
                            if (AppCache.billDetailsList.get(0).getDueDate() != null && !AppCache.billDetailsList.get(0).getDueDate().equals("NA") && AppCache.billDetailsList.get(0).getDueDate().length() > 0) {
                                String date = AppCache.billDetailsList.get(0).getDueDate();
                                // Reorders an eight-character value: characters seven and eight,
                                // then five and six, then one to four, so "ABCDEFGH" becomes
                                // "GH/EF/ABCD". A value shorter than eight characters throws here,
                                // and the inner catch then shows the detail and pay rows but skips
                                // the remaining rows and the mobile check.
                                date = date.substring(6, 8) + "/" + date.substring(4, 6) + "/" + date.substring(0, 4);
                                billDueText.setText("Bill Due Date : " + date);
                                billDueText.setVisibility(View.VISIBLE);
                            } else {
                                billDueText.setText("");
                                billDueText.setVisibility(View.GONE);
                            }
                            String maxamount = AppCache.billDetailsList.get(0).getMaxBillAmount();
                            // The maximum bill amount is only displayed; nothing in this class
                            // compares the entered amount with it.
                            if (AppCache.billDetailsList.get(0).getMaxBillAmount() != null && AppCache.billDetailsList.get(0).getMaxBillAmount().length() > 0) {
                                billMaxText.setText("Max Bill Amt : " + AppCache.billDetailsList.get(0).getMaxBillAmount());
                                billMaxText.setVisibility(View.VISIBLE);
                            } else {
                                billMaxText.setText("");
                                billMaxText.setVisibility(View.GONE);
                            }
                            if (AppCache.billDetailsList.get(0).getAcceptPayment() != null && AppCache.billDetailsList.get(0).getAcceptPayment().length() > 0) {
                                acceptPaymentText.setVisibility(View.VISIBLE);
                                // Exact match: only "true" reads Yes, so "TRUE" or "1" reads No,
                                // while an empty value hides the row.
                                if (AppCache.billDetailsList.get(0).getAcceptPayment().equals("true")) {
                                    acceptPaymentText.setText("Accept Payment : Yes\n");
                                } else {
                                    acceptPaymentText.setText("Accept Payment : No\n");
                                }
                            } else {
                                acceptPaymentText.setText("");
                                acceptPaymentText.setVisibility(View.GONE);
                            }
                            if (AppCache.billDetailsList.get(0).getAcceptPartPayment() != null && AppCache.billDetailsList.get(0).getAcceptPartPayment().length() > 0) {
                                partPaymentText.setVisibility(View.VISIBLE);
                                // Same rule as accept payment: only the exact string "true" reads
                                // Yes.
                                if (AppCache.billDetailsList.get(0).getAcceptPartPayment().equals("true")) {
                                    partPaymentText.setText("Accept Part Payment : Yes\n");
                                } else {
                                    partPaymentText.setText("Accept Part Payment : No\n");
                                }
                            } else {
                                partPaymentText.setText("");
                                partPaymentText.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (message.equals("false")) {
                            billDetailsLayout.setVisibility(View.VISIBLE);
                            payLayout.setVisibility(View.VISIBLE);
                        } else {
                            billDetailsLayout.setVisibility(View.VISIBLE);
                            payLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // The mobile row is shown only here, after a "BILL" reply, and only when the
                    // flag is exactly "true"; validateMobile checks the same flag, so a mobile
                    // number is required for payment only when this row could be visible.
                    if (prefs.getShowCustomerMobileFlag().equals("true")) {
                        mobileLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // On any failure while filling the rows, the detail and pay rows are still
                    // shown so the user can enter an amount and pay.
                    billDetailsLayout.setVisibility(View.VISIBLE);
                    payLayout.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG + " BILL ST");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (code.equals("ERROR")) {
                // "ERROR" shows the message under a warning header; nothing else on the form
                // changes.
                new PopupDialog.Builder(this)
                        // Sets the color of the header.
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        // Set the title of the dialog.
                        .setTitle(getString(R.string.oops))
                        // Set the message of the dialog.
                        .setMessage(message)
                        // Set the text for the negative button.
                        .setNegativeText(getResources().getString(R.string.cancel))
                        // Set the text color of the negative button.
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        // Set the text for the positive button.
                        .setPositiveText(getResources().getString(R.string.ok))
                        // Set the text color of the positive button.
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        // Set the style of the dialog.
                        .setStyle(DialogStyle.POP)
                        // Toggle cancelable status.
                        .setCancelable(false)
                        // Set the icon of the dialog.
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        // Set a click action to trigger on positive button click.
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
                // Any other code shows the same warning dialog with the message text.
                new PopupDialog.Builder(this)
                        // Sets the color of the header.
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        // Set the title of the dialog.
                        .setTitle(getString(R.string.oops))
                        // Set the message of the dialog.
                        .setMessage(message)
                        // Set the text for the negative button.
                        .setNegativeText(getResources().getString(R.string.cancel))
                        // Set the text color of the negative button.
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        // Set the text for the positive button.
                        .setPositiveText(getResources().getString(R.string.ok))
                        // Set the text color of the positive button.
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        // Set the style of the dialog.
                        .setStyle(DialogStyle.POP)
                        // Toggle cancelable status.
                        .setCancelable(false)
                        // Set the icon of the dialog.
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        // Set a click action to trigger on positive button click.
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
            // Records failures of the outer block, such as a null code, under its own marker after
            // the progress dialog has been hidden.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " ONST");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    //spinners updation for the field 1 and field 2 of the api

    public final void loadOperatorFields(String code) {
        try {
            // A null code throws here and is caught; resetForm already skips the call when
            // operatorCode is null or empty.
            if (!code.equals("")) {
                if (AppCache.providerList != null && AppCache.providerList.size() > 0) {
                    // The loop does not stop at the first match, so if the cache held two entries
                    // with the same code, the later entry's labels, hints and adapters would be
                    // the ones left in place.
                    for (int i = 0; i < AppCache.providerList.size(); i++) {

                        if (AppCache.providerList.get(i).getOpCode().equals(code)) {

                            // The enabled flag is set from "true" alone. If the mode is neither
                            // "dropdown" nor "textbox", the field counts as enabled but has no
                            // kind. Then no branch in onClick matches it, and both the pay and
                            // view-bill buttons do nothing.
                            if (AppCache.providerList.get(i).getFieldOneEnabled().equals("true")) {
                                fieldOneEnabled = true;
                                if (AppCache.providerList.get(i).getFieldOneMode().equals("dropdown")) {
                                    fieldOneIsDropdown = true;
                                    dropFieldOneLayout.setVisibility(View.VISIBLE);
                                    // A fresh list each time, so reloading after a reset does not
                                    // append to the earlier options.
                                    dropFieldOneItems = new ArrayList<>();
                                    dropFieldOneItems.add(0, AppCache.providerList.get(i).getFieldOneLabel());
                                    // Recording the label here is how validateFieldOneSelection
                                    // recognises that the spinner is still on its first entry.
                                    defaultFieldOne = AppCache.providerList.get(i).getFieldOneLabel();
                                    // items of this operator from the cached option list
                                    if (AppCache.providerFieldOneList != null && AppCache.providerFieldOneList.size() > 0) {
                                        // Matching options are appended in cache order from index
                                        // 1: for label L and cache entries A with this code, B
                                        // with another code and C with this code, the list becomes
                                        // L, A, C.
                                        int firstPosition = 1;
                                        for (int s = 0; s < AppCache.providerFieldOneList.size(); s++) {
                                            if (AppCache.providerFieldOneList.get(s).getOperatorCode().equals(code)) {
                                                dropFieldOneItems.add(firstPosition, AppCache.providerFieldOneList.get(s).getName());
                                                firstPosition++;
                                            }
                                        }
                                        // The adapter is set only when the option cache is
                                        // non-empty; with an empty cache the spinner keeps any
                                        // adapter it had, while defaultFieldOne already holds the
                                        // new label.
                                        ArrayAdapter<String> fieldOneAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, dropFieldOneItems);
                                        fieldOneAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                                        dropFieldOne.setAdapter(fieldOneAdapter);
                                    }
                                } else {
                                    if (AppCache.providerList.get(i).getFieldOneMode().equals("textbox")) {
                                        fieldOneIsTextbox = true;
                                        textFieldOneLayout.setVisibility(View.VISIBLE);
                                        // The label becomes the text box hint; no default is
                                        // recorded because validateFieldOne checks for blank text
                                        // instead.
                                        fieldOneInputLayout.setHint(AppCache.providerList.get(i).getFieldOneLabel());
                                    }
                                }
                            }
                            if (AppCache.providerList.get(i).getFieldTwoEnabled().equals("true")) {
                                fieldTwoEnabled = true;
                                if (AppCache.providerList.get(i).getFieldTwoMode().equals("dropdown")) {
                                    fieldTwoIsDropdown = true;
                                    dropFieldTwoLayout.setVisibility(View.VISIBLE);
                                    // Built the same way as the field one list: the label at index
                                    // 0, then this operator's options from the second cache in
                                    // order.
                                    dropFieldTwoItems = new ArrayList<>();
                                    dropFieldTwoItems.add(0, AppCache.providerList.get(i).getFieldTwoLabel());
                                    // Recorded so validateFieldTwoSelection can reject the
                                    // untouched first entry.
                                    defaultFieldTwo = AppCache.providerList.get(i).getFieldTwoLabel();
                                    // items of this operator from the cached option list
                                    if (AppCache.providerFieldTwoList != null && AppCache.providerFieldTwoList.size() > 0) {
                                        int secondPosition = 1;
                                        for (int s = 0; s < AppCache.providerFieldTwoList.size(); s++) {
                                            if (AppCache.providerFieldTwoList.get(s).getOperatorCode().equals(code)) {
                                                dropFieldTwoItems.add(secondPosition, AppCache.providerFieldTwoList.get(s).getName());
                                                secondPosition++;
                                            }
                                        }
                                        ArrayAdapter<String> fieldTwoAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, dropFieldTwoItems);
                                        fieldTwoAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                                        // Setting a new adapter replaces the previous list, so
                                        // options from an earlier load do not linger once the
                                        // cache has entries.
                                        dropFieldTwo.setAdapter(fieldTwoAdapter);
                                    }
                                } else {
                                    if (AppCache.providerList.get(i).getFieldTwoMode().equals("textbox")) {
                                        fieldTwoIsTextbox = true;
                                        textFieldTwoLayout.setVisibility(View.VISIBLE);
                                        // For text-box mode the label becomes the hint and
                                        // validateFieldTwo checks only for blank text.
                                        fieldTwoInputLayout.setHint(AppCache.providerList.get(i).getFieldTwoLabel());
                                    }
                                }
                            }

                            // The account row and buttons appear only for a matched operator, so
                            // an unknown code leaves the screen with no way to request a bill or
                            // pay.
                            accountNumberRow.setVisibility(View.VISIBLE);
                            accountNumberLayout.setHint(AppCache.providerList.get(i).getAccountLabel());
                            accountHint =  AppCache.providerList.get(i).getAccountLabel();
                            buttonLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " LOPT");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Clears the typed account, extra and mobile text, hides every optional row and the bill
     * details, sets all six flags false, then rebuilds the operator's rows from the cache. It is
     * called from onCreate, the cancel button and after each "RECHARGE" reply with a response; the
     * amount field is not cleared here, so those callers clear it themselves.
     */
    public final void resetForm() {
        try {
            accountNumberInput.setText("");
            fieldOneInput.setText("");
            fieldTwoInput.setText("");
            mobileInput.setText("");

            // Hidden here and shown again by loadOperatorFields only when the operator code
            // matches a cached provider.
            accountNumberRow.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
            // The mobile row is hidden here and is only shown again by onResult, so it appears
            // only after a bill has been looked up.
            mobileLayout.setVisibility(View.GONE);
            // The bill details and pay row stay hidden until onResult receives a "BILL" code.
            billDetailsLayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);
            billTextLayout.setVisibility(View.GONE);

            // reset fields
            dropFieldOneLayout.setVisibility(View.GONE);
            // All four extra-field rows are hidden so that only the rows loadOperatorFields turns
            // on for this operator are visible afterwards.
            textFieldOneLayout.setVisibility(View.GONE);
            dropFieldTwoLayout.setVisibility(View.GONE);
            textFieldTwoLayout.setVisibility(View.GONE);

            // reset control variables
            fieldOneEnabled = false;
            fieldOneIsDropdown = false;
            fieldOneIsTextbox = false;
            fieldTwoEnabled = false;
            fieldTwoIsDropdown = false;
            fieldTwoIsTextbox = false;

            // Runs after the flags are cleared, because loadOperatorFields only sets them to true;
            // a null or empty operatorCode leaves the account row and buttons hidden.
            if (operatorCode != null && !operatorCode.equals("")) {
                loadOperatorFields(operatorCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " SELITEMLIS");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * One watcher per field, told apart by the id of the view it was built with; only the amount
     * and mobile ids are handled, and it reads the activity's inputs directly rather than the
     * changed text passed in.
     */
    public class InputWatcher implements TextWatcher {

        public View view;

        public InputWatcher(View view) {
            this.view = view;
        }


        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }


        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Any other id, such as a watcher attached to another field, matches no case and does
            // nothing.
            switch (view.getId()) {

                case R.id.input_amount:
                    // A non-empty amount runs validateAmount so a shown error clears as soon as
                    // the user types; empty text is skipped so clearing the field does not raise a
                    // new error.
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        // validate the number
                        validateAmount();
                        // A lone "0" after trimming is wiped; setText("") calls onTextChanged
                        // again, which now sees empty text and does nothing, so it does not
                        // repeat. Values such as "00" or "0.0" are left as typed.
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        }
                        break;
                    }
                    break;
                case R.id.text_field_mobile:
                    try {
                        // Runs validateMobile on every change once the field is non-empty, so the
                        // short-number error shows while typing and clears at the tenth character;
                        // each failure also calls focusView on the mobile field.
                        if (!mobileInput.getText().toString().trim().isEmpty()) {
                            // validate the number
                            validateMobile();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }


        public void afterTextChanged(Editable editable) {
        }
    }

 // moving the focus on the error component
    public final void focusView(View view) {
        // requestFocus returns true only when the view took focus; only then is the keyboard mode
        // switched to always visible, the opposite of the mode set in onCreate.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    public final void showProgress() {
        // Guarded by isShowing so a second request started while one is waiting does not show the
        // dialog twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void hideProgress() {
        // Does nothing when the dialog is not showing, so both reply callbacks can call it first
        // without checking whether a request set it up.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
