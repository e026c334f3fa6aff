/*
 * Runs a mobile prepaid recharge screen: it takes an operator from the launching intent, collects
 * a number, an amount and a repeated amount, and sends a recharge after a confirmation popup.
 * onCreate reads the extras and calls loadOperators, which matches the operator code against a
 * JSON list cached in SessionStore to decide whether the plan and offer buttons show. The number
 * can come from the contact picker through onActivityResult and the amount from onScanResult,
 * while FieldWatcher revalidates each field as it changes. submitRecharge sends the request with
 * this activity as callback, and onRechargeResult closes the progress dialog, stores the returned
 * balance and reports the status.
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

import app.api.RechargeHistoryRequest;

import app.core.AppConstants;
import app.core.LookupUtil;
import app.core.ServiceHolder;

import app.prefs.SessionStore;

import app.core.BaseActivity;

import listener.BillCallback;

import com.zenveza.R;
import com.zenveza.plan.activity.PlanActivity;

import dialog.DialogAction;
import dialog.DialogStyle;
import dialog.IconVisibility;
import dialog.PopupDialog;

import image.ImageLoader;

import listener.PaymentListener;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import model.OperatorInfo;
import model.RechargeResponse;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener, recharge callback and payment listener, so the views, the
 * request layer and the scan flow all call back into this one instance.
 */
public class PrepaidActivity extends BaseActivity implements View.OnClickListener, BillCallback, PaymentListener {

    /**
     * Used as the label in every Crashlytics log call, sometimes with a suffix naming the failing
     * step.
     */
    public static final String TAG = PrepaidActivity.class.getSimpleName();
    /**
     * operatorKey is the operator code taken from the intent; validateOperator rejects a recharge
     * while it is null or empty, and submitRecharge sends it as the operator code. operatorName is
     * only displayed.
     */
    public String serviceType = "Recharge", operatorName = "", operatorKey = "";
    public String iconUrl = "";
    public EditText numberInput, amountInput, confirmInput;
    public Toolbar toolbar;
    public TextView numberError, amountError, confirmError, marqueeText, balanceText;
    public TextView operatorText;
    public ImageView iconImage, checkIcon;
    public Button rechargeButton;
    public CoordinatorLayout coordinatorLayout;
    public Context context;
    public ProgressDialog progressDialog;
    public SessionStore sessionStore;
    /**
     * Both callback fields hold this activity; rechargeCallback is the object handed to the
     * request, so its reply is delivered to onRechargeResult.
     */
    public BillCallback rechargeCallback;
    public PaymentListener paymentCallback;
    public LookupUtil lookupUtil;
    /**
     * Rebuilt from scratch on each loadOperators call, so entries never pile up across calls.
     */
    public List<OperatorInfo> operatorInfoList;
    public String connectionType = "MOBILE";
    /**
     * Filled by loadOperators from the cached entry whose code equals operatorKey, and left empty
     * when none matches. operatorCode and planOperator are passed on to PlanActivity;
     * hasPlanBrowse and hasRoffer only drive the visibility of the two buttons.
     */
    public String operatorCode = "", planOperator = "", hasPlanBrowse = "", hasRoffer = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Keeps the keyboard hidden when the window first appears; focusView can later switch it
        // to always visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaid);

        context = this;
        rechargeCallback = this;
        paymentCallback = this;
        // Stores this activity in the static AppConstants.qrHandler field, where other code can
        // reach this instance.
        AppConstants.qrHandler = this;
        sessionStore = new SessionStore(context);
        lookupUtil = new LookupUtil(context);
        // The dialog cannot be cancelled by the user, so it stays up until dismissProgress closes
        // it when the reply arrives.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // A failure while reading extras or loading operators is logged, and view setup below
        // still runs with the field defaults.
        try {

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {

                // Each extra is cast straight to String; a missing key leaves the field null,
                // which validateOperator later rejects.
                serviceType = (String) bundle.get(AppConstants.typeKey);
                operatorKey = (String) bundle.get(AppConstants.opCodeKey);
                iconUrl = (String) bundle.get(AppConstants.opIconKey);
                operatorName = (String) bundle.get(AppConstants.opNameKey);
            }

            // Runs after setContentView because loadOperators looks up and hides or shows the plan
            // and offer buttons.
            loadOperators(operatorKey);

        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.TITLE_MOBILE_HOME));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(sessionStore.buildNoticeHtml()));
        marqueeText.setSelected(true);
        balanceText = (TextView) findViewById(R.id.balance);
        // The balance is shown through Double.toString, so a whole balance of 100 appears as the
        // rupee prefix followed by "100.0".
        balanceText.setText(AppConstants.rupeePrefix+Double.valueOf(sessionStore.getUserBalanceValue()).toString());
        iconImage = (ImageView) findViewById(R.id.icon);
        ImageLoader.load(iconImage, iconUrl, null);
        operatorText = (TextView) findViewById(R.id.input_op);
        operatorText.setText(operatorName);
        numberInput = (EditText) findViewById(R.id.input_prepaidnumber);
        // Requests focus on the number field; the keyboard mode it may set is overridden again at
        // the end of onCreate.
        focusView(numberInput);
        numberError = (TextView) findViewById(R.id.errorprepaidNumber);
        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);
        confirmError = (TextView) findViewById(R.id.errorinputConf);
        confirmInput = (EditText) findViewById(R.id.input_conf);
        checkIcon = (ImageView) findViewById(R.id.icon_check);
        rechargeButton = (Button) findViewById(R.id.recharge);
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_clipboard_account).setOnClickListener(this);
        findViewById(R.id.mdi_browseplan).setOnClickListener(this);
        findViewById(R.id.mdi_roffer).setOnClickListener(this);
        // Each field gets its own watcher instance, which holds the view and branches on its id.
        numberInput.addTextChangedListener(new FieldWatcher(numberInput));
        amountInput.addTextChangedListener(new FieldWatcher(amountInput));
        confirmInput.addTextChangedListener(new FieldWatcher(confirmInput));
        // Resets the input mode to hidden after focusView may have set it to always visible, so
        // the screen opens without the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }


    /**
     * Handles only the contact picker's reply and fills the number field with a cleaned phone
     * number; any exception, such as a null intent, is logged and ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {

            super.onActivityResult(requestCode, resultCode, data);
            // Matches the request code used when onClick launches the contact picker.
            if (requestCode == 1) {

                if (resultCode == Activity.RESULT_OK) {

                    Uri contactData = data.getData();
                    Cursor c = context.getContentResolver().query(contactData, null, null, null, null);
                    // The text "null" marks that the cursor returned no row, and the check below
                    // then leaves the number field untouched.
                    String number = "null";
                    if (c.moveToFirst()) {

                        number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    c.close();
                    if (!number.equals("null")) {

                        // Removes spaces and hyphens, so "+91 98765-43210" becomes
                        // "+919876543210".
                        String trueNumber = number.replace(" ", "").replace("-", "");
                        // Requiring more than 8 characters also guarantees that the 1-, 3- and
                        // 4-character prefixes below can be taken without going out of range.
                        if (trueNumber.length() > 8) {

                            // Strip a leading 0 or the +91 / +910 country prefix
                            String oneDigit = trueNumber.substring(0, 1);
                            String threeDigit = trueNumber.substring(0, 3);
                            String fourDigit = trueNumber.substring(0, 4);
                            // "+910" is tested before "+91" because every "+910" number also
                            // starts with "+91"; reversing them would leave a leading 0. For
                            // example "+919876543210" drops three characters to give "9876543210".
                            if (oneDigit.equals("0")) {

                                numberInput.setText(trueNumber.substring(1));

                            } else if (fourDigit.equals("+910")) {

                                numberInput.setText(trueNumber.substring(4));

                            } else if (threeDigit.equals("+91")) {

                                numberInput.setText(trueNumber.substring(3));

                            } else {

                                numberInput.setText(trueNumber);
                            }

                        } else {
                            // A number of 8 characters or fewer after cleaning is not placed in
                            // the field; the user sees it appended to the error text.
                            Toast.makeText(context, getString(R.string.err_msg_number_contact) + trueNumber, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }


        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oAR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Fills both amount fields with the same value so validateConfirm passes without retyping,
     * then puts the cursor at the end of the confirmation field.
     */
    @Override
    public void onScanResult(String amount, String name, String desc) {

        try {

            if (amount != null && amount.length() > 0) {

                // The amount must be set before the confirmation, because the amount watcher
                // clears the confirmation field on every change; in the other order the
                // confirmation would be wiped.
                amountInput.setText(amount);
                confirmInput.setText(amount);
                confirmInput.setSelection(confirmInput.length());
                focusView(confirmInput);
            }

        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Dispatches the four clickable views; each branch has its own try so a failure is logged with
     * that branch's tag.
     */
    @Override
    public void onClick(View view) {

        try {

            switch (view.getId()) {

                case R.id.mdi_clipboard_account:

                    try {

                        // Opens the phone picker; the chosen contact comes back to
                        // onActivityResult under request code 1.
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                        startActivityForResult(intent, 1);
                        // All three fields are cleared as soon as the picker opens, so a new
                        // contact never pairs with an old amount.
                        numberInput.setText("");
                        amountInput.setText("");
                        confirmInput.setText("");

                    } catch (Exception e) {

                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.recharge:

                    try {

                        // The && chain stops at the first failure, so only that field shows its
                        // error; the order is operator, number, amount, then confirmation.
                        if (validateOperator() && validateNumber() && validateAmount() && validateConfirm()) {

                            // The popup title combines operator name, trimmed number, a line break
                            // tag and the amount with the rupee prefix, so the user sees exactly
                            // what will be sent.
                            new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.whiteColor)).setTitle(AppConstants.rechargePrefix + operatorName + " " + numberInput.getText().toString().trim() + AppConstants.lineBreakTag + AppConstants.rupeePrefix + amountInput.getText().toString().trim()).setMessage(getResources().getString(R.string.recharge_confirm)).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor)).setPositiveText(getResources().getString(R.string.Continue)).setPositiveColor(Color.parseColor(AppConstants.successGreenColor)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(iconImage.getDrawable(), IconVisibility.Visible).setPositiveAction(new DialogAction() {

                                @Override
                                public void onAction() {

                                    // field1 and field2 are sent as the literal text "null" in
                                    // their request parameters.
                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorKey, "null", "null");
                                }
                            }).setNegativeAction(new DialogAction() {

                                @Override
                                public void onAction() {

                                    // Cancelling clears all three fields and hides the match tick,
                                    // so the form starts over.
                                    numberInput.setText("");
                                    amountInput.setText("");
                                    confirmInput.setText("");
                                    checkIcon.setVisibility(View.GONE);
                                }
                            }).show();
                        }
                        // Runs whether or not validation passed, undoing the always-visible
                        // keyboard mode that a failing validator sets through focusView.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


                    } catch (Exception e) {

                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.mdi_browseplan:

                    try {

                        // Only the number is checked here. The operator code and plan operator
                        // come from loadOperators and may be empty if no operator matched.
                        if (validateNumber()) {

                            // Opens PlanActivity in simple plan mode for the entered number,
                            // passing the matched operator code and plan operator name.
                            Intent planIntent = new Intent(context, PlanActivity.class);
                            planIntent.putExtra(AppConstants.typeKey, AppConstants.MobileType);
                            planIntent.putExtra(AppConstants.SimpleRofferKey, AppConstants.SimpleKey);
                            planIntent.putExtra(AppConstants.opCodeKey, operatorCode);
                            planIntent.putExtra(AppConstants.opNameKey, planOperator);
                            planIntent.putExtra(AppConstants.InputNumberType, numberInput.getText().toString().trim());
                            ((Activity) context).startActivity(planIntent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }

                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                    } catch (Exception e) {

                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.mdi_roffer:

                    try {

                        // Same flow as plan browsing, but RofferKey instead of SimpleKey tells
                        // PlanActivity to open in offer mode.
                        if (validateNumber()) {

                            Intent planIntent = new Intent(context, PlanActivity.class);
                            planIntent.putExtra(AppConstants.typeKey, AppConstants.MobileType);
                            planIntent.putExtra(AppConstants.SimpleRofferKey, AppConstants.RofferKey);
                            planIntent.putExtra(AppConstants.opCodeKey, operatorCode);
                            planIntent.putExtra(AppConstants.opNameKey, planOperator);
                            planIntent.putExtra(AppConstants.InputNumberType, numberInput.getText().toString().trim());
                            ((Activity) context).startActivity(planIntent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                    } catch (Exception e) {

                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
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

    /**
     * Receives the reply of submitRecharge; a "RECHARGE" tag with a response is a server answer,
     * and any other case shows a warning with the given message.
     */
    @Override
    public void onRechargeResult(String tag, String message, final RechargeResponse rechargeResponse) {


        try {

            // The progress dialog is closed first, so it goes away on every reply, including
            // errors.
            dismissProgress();
            // The "RECHARGE" tag with a response means the server answered. Any other tag lands in
            // the error branches, where message carries the text.
            if (tag.equals("RECHARGE") && rechargeResponse != null) {

                // SUCCESS, PENDING and FAILED each store the balance from the response and refresh
                // the balance text; a green header marks the first two and red marks FAILED.
                if (rechargeResponse.getStatus().equals("SUCCESS")) {

                    sessionStore.setUserBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix+Double.valueOf(sessionStore.getUserBalanceValue()).toString());
                    new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.greenColor)).setTitle(rechargeResponse.getStatus()).setMessage(rechargeResponse.getMessage()).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.successGreenColor)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible).setPositiveAction(new DialogAction() {

                        @Override
                        public void onAction() {

                        }
                    }).setNegativeAction(new DialogAction() {

                        @Override
                        public void onAction() {

                        }
                    }).show();

                } else if (rechargeResponse.getStatus().equals("PENDING")) {

                    sessionStore.setUserBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix+Double.valueOf(sessionStore.getUserBalanceValue()).toString());
                    new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.greenColor)).setTitle(rechargeResponse.getStatus()).setMessage(rechargeResponse.getMessage()).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.successGreenColor)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible).setPositiveAction(new DialogAction() {

                        @Override
                        public void onAction() {

                        }
                    }).setNegativeAction(new DialogAction() {

                        @Override
                        public void onAction() {
                        }
                    }).show();

                } else if (rechargeResponse.getStatus().equals("FAILED")) {

                    sessionStore.setUserBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(sessionStore.getUserBalanceValue()).toString());
                    new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.redColor)).setTitle(rechargeResponse.getStatus()).setMessage(rechargeResponse.getMessage()).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.redColor)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_failed), IconVisibility.Visible).setPositiveAction(new DialogAction() {

                        @Override
                        public void onAction() {

                        }
                    }).setNegativeAction(new DialogAction() {

                        @Override
                        public void onAction() {
                        }
                    }).show();

                } else {

                    // Any other status keeps the stored balance unchanged and shows the server's
                    // status and message under a yellow header.
                    new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(rechargeResponse.getStatus()).setMessage(rechargeResponse.getMessage()).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.yellowColor)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveAction(new DialogAction() {

                        @Override
                        public void onAction() {

                        }
                    }).setNegativeAction(new DialogAction() {

                        @Override
                        public void onAction() {
                        }
                    }).show();
                }
                // After any server answer the form is emptied and the tick hidden, so the same
                // recharge cannot be resent by pressing the button again.
                numberInput.setText("");
                amountInput.setText("");
                confirmInput.setText("");
                checkIcon.setVisibility(View.GONE);

            } else {

                // Both branches show the same dialog with message as its text.
                if (tag.equals("ERROR")) {

                    new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(getString(R.string.oops)).setMessage(message).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.yellowColor)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveAction(new DialogAction() {

                        @Override
                        public void onAction() {

                        }
                    }).setNegativeAction(new DialogAction() {

                        @Override
                        public void onAction() {
                        }
                    }).show();

                } else {

                    new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(getString(R.string.oops)).setMessage(message).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.yellowColor)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveAction(new DialogAction() {

                        @Override
                        public void onAction() {

                        }
                    }).setNegativeAction(new DialogAction() {

                        @Override
                        public void onAction() {
                        }
                    }).show();
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Switches the keyboard to always visible only when the view actually accepted focus.
     */
    public final void focusView(View view) {

        if (view.requestFocus()) {

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The isShowing guard means calling this while the dialog is already up has no extra effect.
     */
    public final void showProgress() {


        if (!progressDialog.isShowing()) {

            progressDialog.show();
        }
    }

    /**
     * Checks isShowing first, so onRechargeResult can call it even when no dialog was shown.
     */
    public final void dismissProgress() {


        if (progressDialog.isShowing()) {

            progressDialog.dismiss();
        }
    }

    /**
     * Parses the cached operator list, finds the entry whose code equals the given operator, and
     * shows or hides the plan and offer buttons from that entry's flags.
     */
    public final void loadOperators(String operator) {

        try {

            operatorInfoList = new ArrayList<OperatorInfo>();
            JSONArray jsonArray = null;
            // A cached value of length 0 or 1 is skipped and leaves the list empty.
            if (sessionStore.getMplanOp().length() > 1) {

                jsonArray = new JSONArray(sessionStore.getMplanOp());
                for (int i = 0; i < jsonArray.length(); i++) {

                    // Every object must have the operator, code, simple and roffer keys; a missing
                    // key throws, the exception is logged below, and the button visibility is left
                    // unchanged.
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    OperatorInfo operatorInfo = new OperatorInfo();

                    operatorInfo.setOperator(jObject.getString("operator"));
                    operatorInfo.setCode(jObject.getString("code"));
                    operatorInfo.setSimple(jObject.getString("simple"));
                    operatorInfo.setRoffer(jObject.getString("roffer"));
                    operatorInfoList.add(operatorInfo);
                }
            }

            if (operatorInfoList.size() > 0 && operatorInfoList != null) {

                // The loop has no break, so when several entries share the code, the last one
                // wins.
                for (int k = 0; k < operatorInfoList.size(); k++) {

                    if (operatorInfoList.get(k).getCode().equals(operator)) {

                        planOperator = operatorInfoList.get(k).getOperator();
                        operatorCode = operatorInfoList.get(k).getCode();
                        hasPlanBrowse = operatorInfoList.get(k).getSimple();
                        hasRoffer = operatorInfoList.get(k).getRoffer();
                    }
                }

                // A matched entry shows each button only when its flag text is non-empty; for
                // example simple "yes" with roffer "" shows plan browsing and hides offers.
                if (operatorCode.length() > 0 && planOperator.length() > 0) {


                    if (hasPlanBrowse.length() > 0) {

                        findViewById(R.id.mdi_browseplan).setVisibility(View.VISIBLE);

                    } else {

                        findViewById(R.id.mdi_browseplan).setVisibility(View.GONE);
                    }

                    if (hasRoffer.length() > 0) {

                        findViewById(R.id.mdi_roffer).setVisibility(View.VISIBLE);

                    } else {

                        findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
                    }

                } else {

                    // No matching entry hides both buttons.
                    findViewById(R.id.mdi_browseplan).setVisibility(View.GONE);
                    findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
                }
            } else {

                // With an empty list the plan fields are reset and the buttons keep their layout
                // visibility.
                operatorCode = "";
                planOperator = "";
            }

        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Shows a warning popup and returns false when no operator code came with the intent; an
     * exception also yields false.
     */
    public final boolean validateOperator() {

        try {

            if (operatorKey == null || operatorKey.equals("")) {

                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.select_op_again)).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.yellowColor)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveAction(new DialogAction() {

                    @Override
                    public void onAction() {

                    }
                }).setNegativeAction(new DialogAction() {

                    @Override
                    public void onAction() {

                    }
                }).show();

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

    /**
     * Trimmed length 0 gives the empty-number message, lengths 1 to 9 give the invalid-number
     * message, and 10 or more passes with no upper limit or digit check. A failure moves focus
     * back to the number field.
     */
    public final boolean validateNumber() {

        try {

            if (numberInput.getText().toString().trim().length() < 1) {

                numberError.setText(getString(R.string.err_msg_number));
                numberError.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;

            } else if (numberInput.getText().toString().trim().length() <= 9) {

                numberError.setText(getString(R.string.err_v_msg_number));
                numberError.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;

            } else {

                numberError.setVisibility(View.GONE);
            }

        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return true;
    }

    /**
     * Only checks that the trimmed amount is non-empty; any non-empty text passes here.
     */
    public final boolean validateAmount() {

        try {

            if (amountInput.getText().toString().trim().length() < 1) {

                amountError.setText(getString(R.string.err_msg_amount));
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
     * Compares the two amounts as trimmed strings, so "100" and "100.0" count as different. A
     * match shows the tick and hides the error, a mismatch hides the tick and refocuses the
     * confirmation field, and an exception returns false.
     */
    public final boolean validateConfirm() {

        try {

            if (!amountInput.getText().toString().trim().equals(confirmInput.getText().toString().trim())) {

                checkIcon.setVisibility(View.GONE);
                confirmError.setText(getString(R.string.err_msg_confamount));
                confirmError.setVisibility(View.VISIBLE);
                focusView(confirmInput);
                return false;

            } else {

                checkIcon.setVisibility(View.VISIBLE);
                confirmError.setVisibility(View.GONE);
            }

        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * The request goes out only when online, and the progress dialog is shown only in that case.
     * onRechargeResult closes it when the callback arrives.
     */
    public final void submitRecharge(String number, String amount, String code, String field1, String field2) {

        try {

            // The parameter names are taken from SessionStore, and the API token and response
            // format are added to the number, code, amount and two extra fields.
            if (ServiceHolder.sessionManager.isConnected(context)) {

                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> sendParams = new HashMap<String, String>();
                sendParams.put(sessionStore.getParamApi(), sessionStore.getUserApiToken());
                sendParams.put(sessionStore.getParamMobileNumber(), number);
                sendParams.put(sessionStore.getParamCode(), code);
                sendParams.put(sessionStore.getParamAmount(), amount);
                sendParams.put(sessionStore.getParamField1(), field1);
                sendParams.put(sessionStore.getParamField2(), field2);
                sendParams.put(sessionStore.getParamFormat(), sessionStore.getParamJsonFile());
                // The URL is the plain concatenation of domain, V5 value and user call. The reply
                // comes back to onRechargeResult, because rechargeCallback is this activity.
                RechargeHistoryRequest.getInstance(context).sendRequest(rechargeCallback, sessionStore.getDomain() + sessionStore.getV5Value() + sessionStore.getUserCall(), sendParams);

            } else {

                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.no_internet_connection)).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.yellowColor)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveAction(new DialogAction() {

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

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Live validation for the three inputs; only onTextChanged does work, and it branches on the
     * view id passed to the constructor.
     */
    public class FieldWatcher implements TextWatcher {

        public View view;

        public FieldWatcher(View view) {

            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            switch (view.getId()) {

                case R.id.input_prepaidnumber:

                    try {

                        // An emptied field hides the error instead of showing the empty-number
                        // message, so clearing the field does not complain.
                        if (!numberInput.getText().toString().trim().isEmpty()) {

                            validateNumber();

                            // Focus moves on to the amount at exactly 10 trimmed characters;
                            // longer numbers still pass validateNumber but keep focus here.
                            if (numberInput.getText().toString().trim().length() == 10) {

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

                    if (amountInput.getText().toString().trim().isEmpty()) {

                        amountError.setVisibility(View.GONE);

                    } else {

                        // The field is non-empty here, so this call only hides any earlier amount
                        // error.
                        validateAmount();
                        checkIcon.setVisibility(View.GONE);
                        // Any change to the amount clears the confirmation and hides the tick,
                        // forcing the user to repeat the new value; clearing it also fires the
                        // confirmation watcher, which resets the button label.
                        confirmInput.setText("");
                        // A lone "0" is erased, and that setText fires this watcher again, which
                        // then takes the empty branch.
                        if (amountInput.getText().toString().trim().equals("0")) {

                            amountInput.setText("");
                        }
                    }
                    break;

                case R.id.input_conf:

                    if (confirmInput.getText().toString().trim().isEmpty()) {

                        confirmError.setVisibility(View.GONE);
                        // With no confirmation the button shows only its plain label.
                        rechargeButton.setText(getString(R.string.recharges));

                    } else {

                        validateConfirm();
                        if (!confirmInput.getText().toString().trim().equals("0")) {

                            // While a confirmation is entered, the button label appends the
                            // amount, for example the label, two spaces, then the rupee prefix and
                            // "250".
                            rechargeButton.setText(getString(R.string.recharges) + "  " + AppConstants.rupeePrefix + amountInput.getText().toString().trim());

                        } else {

                            // A confirmation of "0" is erased, which re-enters this watcher
                            // through the empty branch and restores the plain label.
                            confirmInput.setText("");
                        }
                    }
                    break;
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
