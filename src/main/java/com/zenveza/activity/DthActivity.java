/*
 * Lets the user recharge a DTH account: they enter a customer id and an amount, type the amount
 * again to confirm it, and send a recharge request. onCreate reads the operator from the launching
 * intent, then parses an operator table stored in SessionStore to decide whether the plan,
 * customer-info and heavy-info buttons show and which codes those lookups use. Clicks validate the
 * fields, show the shared progress dialog and send a request. Lookup replies arrive in onResult
 * and recharge replies in onRechargeResult, and each hides the dialog first. FieldTextWatcher
 * checks each field on every keystroke and keeps the recharge button label in step with the
 * amount.
 */
package com.zenveza.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import dialog.DialogAction;
import dialog.DialogStyle;
import dialog.IconVisibility;
import dialog.PopupDialog;

import androidx.core.content.ContextCompat;

import app.api.RechargeHistoryRequest;

import com.zenveza.R;
import com.zenveza.plan.activity.PlanActivity;

import listener.BillCallback;
import callbacks.RechargeCallback;

import app.prefs.SessionStore;

import model.RechargeResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import image.ImageLoader;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.BaseActivity;
import app.core.AppConstants;
import app.core.LookupUtil;
import app.core.ServiceHolder;

import model.OperatorInfo;

import listener.PaymentListener;

import app.api.CustomerInfoApi;
import app.api.HeavyInfoApi;

/**
 * The activity is its own click handler and its own callback for three result interfaces, so
 * replies from the request classes come back to methods of this same instance.
 */
@SuppressWarnings("deprecation")
public class DthActivity extends BaseActivity implements View.OnClickListener, BillCallback, RechargeCallback, PaymentListener {
    /**
     * Used as the label in every Crashlytics log call here, so logged exceptions can be traced
     * back to this screen.
     */
    public static final String TAG = DthActivity.class.getSimpleName();
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public EditText numberInput, amountInput, confirmInput;
    public TextView numberError, amountError, confirmError;
    public ImageView operatorIcon, confirmIcon;
    public TextView inputOperator, customerName, planStatusText, planMonthlyText, planNameText, planBalanceText, nextRechargeText;
    public Button rechargeButton;
    /**
     * These three fields all point to this activity once onCreate has run, and they are what gets
     * handed to the request singletons as callbacks.
     */
    public BillCallback rechargeListener;
    public RechargeCallback infoListener;
    public PaymentListener resultListener;
    /**
     * Defaults before onCreate runs. operatorCode, operatorIconUrl and operatorName are replaced
     * from intent extras. planCode, planValue, customerInfo and heavyInfo stay empty until the two
     * loaders find a matching operator entry.
     */
    public String rechargeLabel = "Recharge", operatorType = "DTH", operatorCode = "", operatorIconUrl = "", operatorName = "",
            planCode = "", planValue = "", customerInfo = "", heavyInfo = "";
    /**
     * Both loaders rebuild this list from scratch. It holds the most recently parsed operator
     * table and is not shared between calls.
     */
    public List<OperatorInfo> operatorList = null;
    public TextView marqueeText, balanceText;
    /**
     * One non-cancelable dialog is shared by the customer-info, heavy-info and recharge requests.
     * It is shown before each request and hidden at the start of each callback.
     */
    public ProgressDialog progressDialog;
    public SessionStore prefs;
    public LookupUtil lookupUtil;

    /**
     * The order matters here: the layout is set before the loaders run because they call
     * findViewById, and prefs is created before them because they read the stored operator table.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The soft keyboard is hidden before the window is shown. The same mode is set again at
        // the end, because focusView on the number field can switch it to visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth);
        context = this;
        rechargeListener = this;
        infoListener = this;
        resultListener  = this;
        // Stores this activity in a static field of AppConstants, so other code can reach it
        // there; onScanResult is the PaymentListener method this class provides.
        AppConstants.qrHandler = this;

        // Must exist before loadPlanInfo and loadCustomerInfo, which read the operator JSON from
        // it.
        prefs = new SessionStore(context);
        lookupUtil = new LookupUtil(context);

        // Not cancelable, so the user can't dismiss it while a request is in flight; only
        // hideProgress closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // A failure while reading extras or loading operator data is only logged, and onCreate
        // goes on to wire up the views with whatever values the fields hold by then.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Bundle.get returns null for a missing key, so a bundle without one of these keys
                // sets the matching field to null, overwriting its default; validateOperator
                // treats a null operatorCode the same as an empty one.
                rechargeLabel = (String) extras.get(AppConstants.typeKey);
                operatorCode = (String) extras.get(AppConstants.opCodeKey);
                operatorIconUrl = (String) extras.get(AppConstants.opIconKey);
                operatorName = (String) extras.get(AppConstants.opNameKey);
            }

            // Both loaders match on the operator code just read. With no extras the code stays
            // empty, no table entry matches, and the lookup codes stay empty.
            loadPlanInfo(operatorCode);
            loadCustomerInfo(operatorCode);


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.TITLE_DTH_HOME));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The notice text is built as HTML by SessionStore and rendered with Html.fromHtml so
        // markup in it is shown formatted.
        marqueeText.setText(Html.fromHtml(prefs.buildNoticeHtml()));
        // A single-line TextView only runs its marquee scroll while selected, which is why it is
        // selected here.
        marqueeText.setSelected(true);

        balanceText = (TextView) findViewById(R.id.balance);
        // The balance goes through Double.valueOf and toString, so a stored balance of 250 is
        // shown as the rupee prefix followed by 250.0.
        balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(prefs.getUserBalanceValue()).toString());


        operatorIcon = (ImageView) findViewById(R.id.icon);
        ImageLoader.load(operatorIcon, operatorIconUrl, null);

        inputOperator = (TextView) findViewById(R.id.input_op);
        inputOperator.setText(operatorName);

        numberInput = (EditText) findViewById(R.id.input_number);
        // Puts the cursor on the customer id field first. Its keyboard-visible side effect is
        // undone by the last line of onCreate.
        focusView(numberInput);
        numberError = (TextView) findViewById(R.id.errorNumber);

        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);

        confirmError = (TextView) findViewById(R.id.errorinputConf);
        confirmInput = (EditText) findViewById(R.id.input_conf);
        confirmIcon = (ImageView) findViewById(R.id.icon_check);

        rechargeButton = (Button) findViewById(R.id.recharge);
        // The same view as rechargeButton; the three ids after it are the lookup buttons, all
        // routed to onClick.
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_customerinfo).setOnClickListener(this);
        findViewById(R.id.mdi_dthplan).setOnClickListener(this);
        findViewById(R.id.mdi_dthheavy).setOnClickListener(this);


        // Each watcher keeps the field it was built with, and its onTextChanged picks a branch by
        // that field's id.
        numberInput.addTextChangedListener(new FieldTextWatcher(numberInput));
        amountInput.addTextChangedListener(new FieldTextWatcher(amountInput));
        confirmInput.addTextChangedListener(new FieldTextWatcher(confirmInput));

        customerName = (TextView) findViewById(R.id.CustomerName);
        planStatusText = (TextView) findViewById(R.id.planstatus);
        planNameText = (TextView) findViewById(R.id.planname);
        planBalanceText = (TextView) findViewById(R.id.planbal);
        planMonthlyText = (TextView) findViewById(R.id.planmonthlyrecharge);
        nextRechargeText = (TextView) findViewById(R.id.nextrechargedate);

        // Runs after focusView so the keyboard stays hidden when the screen opens, even though the
        // number field has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Blank-only check on the customer id. It shows or hides the inline error and moves focus to
     * the field when it is empty.
     */
    public final boolean validateNumber() {
        try {
            // Trimming means whitespace-only input counts as empty; there is no digit or length
            // check, so any non-blank text passes.
            if (numberInput.getText().toString().trim().length() < 1) {

                numberError.setText(getString(R.string.err_msg_customerid));
                numberError.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            } else {

                numberError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }


        return true;
    }

    /**
     * Same blank-only rule for the amount. A lone "0" is cleared by the watcher, but values like
     * "05" or "1.5" pass this check.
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
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
        return true;
    }

    /**
     * Makes sure an operator came in with the intent. When it didn't, shows a warning dialog whose
     * buttons do nothing but close it, and the recharge does not go ahead.
     */
    public final boolean validateOperator() {
        try {

            // Checks null first because a missing extra leaves operatorCode null, and calling
            // equals on it would throw.
            if (operatorCode == null || operatorCode.equals("")) {
                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(context.getString(R.string.oops))
                        .setMessage(context.getResources().getString(R.string.select_op_again))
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
                // Returning false here stops the && chain in onClick before the number and amount
                // checks, so only this one message appears.
                return false;

            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Compares the trimmed texts of the amount and confirm fields as strings, toggling the check
     * icon and the inline error to match.
     */
    public final boolean validateConfirmAmount() {

        try {
            // This is a text comparison, not a numeric one: "100" and "100.0" count as a mismatch,
            // and two empty fields count as a match.
            if (!amountInput.getText().toString().trim().equals(confirmInput.getText().toString().trim())) {
                confirmIcon.setVisibility(View.GONE);
                confirmError.setText(getString(R.string.err_msg_confamount));
                confirmError.setVisibility(View.VISIBLE);
                focusView(confirmInput);
                return false;
            } else {
                // The check icon appears only while the two fields agree; every mismatch hides it
                // again.
                confirmIcon.setVisibility(View.VISIBLE);
                confirmError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Fills in an amount handed over from outside this screen. The name and desc arguments are not
     * used.
     */
    @Override
    public void onScanResult(String amount, String name, String desc) {
        try {
            // A null or empty amount leaves the fields unchanged.
            if (amount != null && amount.length() > 0) {
                amountInput.setText(amount);
                // The amount field is filled first, so the confirm watcher that fires on this
                // setText compares against the new amount; the two match, the check icon shows and
                // the button label takes the amount.
                confirmInput.setText(amount);
                // Moves the cursor to the end of the filled-in text so further typing appends to
                // it.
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
     * Switches the keyboard to always-visible only when the view actually takes focus; if
     * requestFocus fails, the input mode stays as it was.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The isShowing guard keeps a second request from calling show on a dialog that is already up.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Guarded the same way, so a callback that arrives when nothing is showing is harmless.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Each button case has its own try block, so a failure in one is logged under its own label.
     * Every case ends by hiding the keyboard and setting the hidden input mode, whether validation
     * passed or not, which undoes the focusView call a failed check made.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.recharge:
                    try {

                        // Short-circuit order: operator, then number, then amount, then
                        // confirmation. The first failure stops the chain, so only that field's
                        // error shows and takes focus.
                        if (validateOperator() && validateNumber() && validateAmount() && validateConfirmAmount()) {

                            // Shows the operator name, customer id and amount in the title so the
                            // user can check them before sending.
                            new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.whiteColor))
                                    .setTitle(operatorName + " " + numberInput.getText().toString().trim() + "\n" + AppConstants.rupeePrefix + amountInput.getText().toString().trim())
                                    .setMessage(getResources().getString(R.string.dth_confirm))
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

                                            // The values are read again when Continue is tapped,
                                            // trimmed, and passed with empty strings for the two
                                            // extra fields.
                                            postRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                        }
                                    })
                                    .setNegativeAction(new DialogAction() {
                                        @Override
                                        public void onAction() {

                                            // Clearing the fields fires their watchers, which hide
                                            // the inline errors and reset the recharge button
                                            // label to its plain text.
                                            numberInput.setText("");
                                            amountInput.setText("");
                                            confirmInput.setText("");
                                            confirmIcon.setVisibility(View.GONE);

                                        }
                                    }).show();


                        }
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                amountInput.getWindowToken(), 0);
                        // Without this, the keyboard would stay always-visible after validation
                        // moved focus to a field.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                // Needs only a non-blank customer id; the amount fields are ignored for this
                // lookup.
                case R.id.mdi_customerinfo:
                    try {
                        if (validateNumber()) {
                            // The URL template from the session store has its token, number and
                            // operator placeholders replaced, and spaces become %20 at the end.
                            // Because replaceAll is used, each placeholder key is read as a
                            // regular expression and each replacement treats $ and \ specially.
                            // customerInfo is what fills the operator placeholder.
                            fetchCustomerInfo(prefs.getDomain() + prefs.getMplanUrl().replaceAll(AppConstants.MplanTokenKey, prefs.getUserApiToken())
                                    .replaceAll(AppConstants.MplanNoKey, numberInput.getText().toString().trim()).replaceAll(AppConstants.MplanOpKey, customerInfo)
                                    .replaceAll(" ", "%20"));

                        }
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                // Same flow as the customer-info case, but it uses the second URL template and
                // heavyInfo as the operator value.
                case R.id.mdi_dthheavy:
                    try {
                        if (validateNumber()) {

                            fetchHeavyInfo(prefs.getDomain() + prefs.getMplanRUrl().replaceAll(AppConstants.MplanTokenKey, prefs.getUserApiToken())
                                    .replaceAll(AppConstants.MplanNoKey, numberInput.getText().toString().trim()).replaceAll(AppConstants.MplanOpKey, heavyInfo)
                                    .replaceAll(" ", "%20"));

                        }
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                // Opens the plan list for the entered customer id. Only a non-blank id is needed.
                case R.id.mdi_dthplan:
                    try {
                        if (validateNumber()) {
                            // planCode and planValue come from the matched operator entry and are
                            // passed under the operator code and name keys; they are empty strings
                            // when loadPlanInfo found no match.
                            Intent intent = new Intent(context, PlanActivity.class);
                            intent.putExtra(AppConstants.typeKey, AppConstants.DthType);
                            intent.putExtra(AppConstants.opCodeKey, planCode);
                            intent.putExtra(AppConstants.opNameKey, planValue);
                            intent.putExtra(AppConstants.InputNumberType, numberInput.getText().toString().trim());
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }

                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;


            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the customer-info GET-style request to the given URL with an empty parameter map. The
     * reply arrives in onResult, which hides the progress dialog.
     */
    public final void fetchCustomerInfo(String url) {
        try {
            // Nothing is sent when offline; a warning dialog is shown instead and the progress
            // dialog never opens.
            if (ServiceHolder.sessionManager.isConnected(context)) {

                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                CustomerInfoApi.getInstance(context).sendRequest(infoListener, url, params);

            } else {
                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(getString(R.string.oops))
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
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same as fetchCustomerInfo, but sent through HeavyInfoApi. Its reply also reaches onResult,
     * where a tag of "DTHH" routes it to the heavy-info branch.
     */
    public final void fetchHeavyInfo(String url) {
        try {
            if (ServiceHolder.sessionManager.isConnected(context)) {
                // Uses a message constant from AppConstants, not the string resource used by the
                // other two requests.
                progressDialog.setMessage(AppConstants.PleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                HeavyInfoApi.getInstance(context).sendRequest(infoListener, url, params);

            } else {
                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(getString(R.string.oops))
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
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Finds the operator table entry whose code equals the given code and keeps its plan and code
     * for the plan screen, then shows or hides the plan button to match.
     */
    public final void loadPlanInfo(String operatorCode) {
        try {

            // Reset on every call, so entries never pile up across calls.
            operatorList = new ArrayList<OperatorInfo>();

            // A stored value of one character or fewer is skipped without parsing; "[]" passes
            // this check and parses to an empty list.
            if (prefs.getMplanDthOp().length() > 1) {
                JSONArray ops = new JSONArray(prefs.getMplanDthOp());
                for (int i = 0; i < ops.length(); i++) {
                    JSONObject obj = ops.getJSONObject(i);
                    OperatorInfo operatorInfo = new OperatorInfo();
                    // getString throws if any entry lacks one of these four keys, which abandons
                    // the whole load in the catch and leaves planCode and planValue as they were.
                    operatorInfo.setOperator(obj.getString("operator"));
                    operatorInfo.setCode(obj.getString("code"));
                    operatorInfo.setCustInfo(obj.getString("custinfo"));
                    operatorInfo.setPlan(obj.getString("plan"));
                    operatorList.add(operatorInfo);

                }
            }
            if (operatorList != null && operatorList.size() > 0) {

                for (int i = 0; i < operatorList.size(); i++) {
                    // The loop does not stop at a match, so if two entries share a code, the last
                    // one's plan and code are kept.
                    if (operatorList.get(i).getCode().equals(operatorCode)) {
                        planValue = operatorList.get(i).getPlan();
                        planCode = operatorList.get(i).getCode();

                    }
                }

                // The button is shown only when both values are non-empty. INVISIBLE keeps its
                // space in the layout.
                if (planCode.length() > 0 && planValue.length() > 0) {

                    findViewById(R.id.mdi_dthplan).setVisibility(View.VISIBLE);

                } else {
                    findViewById(R.id.mdi_dthplan).setVisibility(View.INVISIBLE);
                }


            } else {
                // With an empty table the values are cleared, but the button's visibility is left
                // as the layout set it.
                planCode = "";
                planValue = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Parses the same stored table again and takes the custinfo value of the entry matching the
     * code, using it for both lookup codes. It returns that value, or "" when the table is empty
     * or parsing fails; onCreate ignores the return value.
     */
    public final String loadCustomerInfo(String operatorCode) {
        try {

            // Replaces the list loadPlanInfo built moments earlier in onCreate, parsed from the
            // same stored JSON.
            operatorList = new ArrayList<OperatorInfo>();

            if (prefs.getMplanDthOp().length() > 1) {
                JSONArray ops = new JSONArray(prefs.getMplanDthOp());
                for (int i = 0; i < ops.length(); i++) {
                    JSONObject obj = ops.getJSONObject(i);
                    OperatorInfo operatorInfo = new OperatorInfo();
                    operatorInfo.setOperator(obj.getString("operator"));
                    operatorInfo.setCode(obj.getString("code"));
                    operatorInfo.setCustInfo(obj.getString("custinfo"));
                    operatorInfo.setPlan(obj.getString("plan"));
                    operatorList.add(operatorInfo);

                }
            }
            if (operatorList != null && operatorList.size() > 0) {

                for (int i = 0; i < operatorList.size(); i++) {
                    if (operatorList.get(i).getCode().equals(operatorCode)) {
                        // An empty custinfo is skipped, so a later matching entry with a value can
                        // still set it, and an earlier value is not wiped by a later empty one.
                        if (operatorList.get(i).getCustInfo().length() > 0) {
                            customerInfo = operatorList.get(i).getCustInfo();
                            // Both lookups use the same custinfo code, substituted into their
                            // different URL templates in onClick.
                            heavyInfo = operatorList.get(i).getCustInfo();
                        }
                    }
                }

                if (customerInfo.length() > 0) {

                    // Both lookup buttons appear together once a code is known.
                    findViewById(R.id.mdi_customerinfo).setVisibility(View.VISIBLE);
                    findViewById(R.id.mdi_dthheavy).setVisibility(View.VISIBLE);


                } else {
                    // The two buttons are hidden differently: the customer-info button keeps its
                    // space (INVISIBLE), while the heavy-info button is removed from the layout
                    // (GONE).
                    findViewById(R.id.mdi_customerinfo).setVisibility(View.INVISIBLE);
                    findViewById(R.id.mdi_dthheavy).setVisibility(View.GONE);
                }
                // This return happens only in the non-empty-table branch, so the value is returned
                // whether or not a match was found.
                return customerInfo;


            } else {
                // An empty table clears customerInfo but leaves heavyInfo and the buttons'
                // visibility unchanged.
                customerInfo = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return "";
    }

    /**
     * Handles replies from both lookups, routed by tag: "SUCCESS" fills the customer card, "DTHH"
     * shows heavy-info text in a dialog, and any other tag shows the raw response as an error and
     * hides the card.
     */
    @Override
    public void onResult(String tag, String response) {
        try {

            // Hidden first, so the dialog closes even if parsing below throws.
            hideProgress();

            // Tag comparisons are exact and case-sensitive.
            if (tag.equals("SUCCESS")) {

                View cardView = findViewById(R.id.card_view);
                cardView.setVisibility(View.VISIBLE);
                // The card is made visible before parsing; if the response isn't valid JSON, the
                // catch hides it again.
                JSONObject json = new JSONObject(response);
                // A missing status defaults to "0", which falls into the failure toast. getString
                // turns a numeric 1 into "1", so both forms pass the check.
                String status = json.has("status") ? json.getString("status") : "0";
                String desc = json.has("desc") ? json.getString("desc") : "";
                if (status.equals("1")) {
                    String number = json.has("tel") ? json.getString("tel") : "";
                    String operator = json.has("operator") ? json.getString("operator") : "";
                    if (json.has("records")) {
                        // Re-parsing from getString works whether records arrives as a JSON array
                        // or as a string holding one.
                        JSONArray records = new JSONArray(json.getString("records"));
                        // Each record overwrites the same six labels, so with several records only
                        // the last one stays on screen; an empty array leaves the labels as they
                        // were.
                        for (int i = 0; i < records.length(); i++) {
                            JSONObject record = records.getJSONObject(i);
                            String monthlyRecharge = record.has("MonthlyRecharge") ? record.getString("MonthlyRecharge") : "";
                            String balance = record.has("Balance") ? record.getString("Balance") : "";
                            String name = record.has("customerName") ? record.getString("customerName") : "";
                            String planStatus = record.has("status") ? record.getString("status") : "";
                            // Every missing field shows as an empty value after its label, except
                            // the next recharge date, which shows N/A.
                            String nextRechargeDate = record.has("NextRechargeDate") ? record.getString("NextRechargeDate") : "N/A";
                            String planName = record.has("planname") ? record.getString("planname") : "";
                            customerName.setText(getResources().getString(R.string.Info_Name) + name);
                            planStatusText.setText(getResources().getString(R.string.Info_Status) + planStatus);
                            planNameText.setText(getResources().getString(R.string.Info_Plan_Name) + planName);
                            planBalanceText.setText(getResources().getString(R.string.Info_Balance) + balance);
                            planMonthlyText.setText(getResources().getString(R.string.Info_MonthlyRecharge) + monthlyRecharge);
                            nextRechargeText.setText(getResources().getString(R.string.Info_NextRechargeDate) + nextRechargeDate);
                        }
                    }
                } else {
                    // The server's desc is shown in the toast; prefixing "" turns a missing desc
                    // into an empty message, not an error.
                    Toast.makeText(context, "" + desc, Toast.LENGTH_LONG).show();
                    findViewById(R.id.card_view).setVisibility(View.GONE);
                }

            } else if (tag.equals("DTHH")) {

                // Unlike the SUCCESS branch, this one shows its result in a dialog and does not
                // touch the customer card.
                JSONObject json = new JSONObject(response);
                String number = json.has("tel") ? json.getString("tel") : "";
                String operator = json.has("operator") ? json.getString("operator") : "";
                String status = json.has("status") ? json.getString("status") : "0";
                // When status is not "1", no dialog is built and nothing is shown, though the
                // progress dialog has already closed.
                if (status.equals("1")) {
                    PopupDialog.Builder builder = null;
                    if (json.has("records")) {

                        // get returns the parsed value, so this checks whether records is a real
                        // array, which decides how its desc is read.
                        if (json.get("records") instanceof JSONArray) {


                            JSONArray records = new JSONArray(json.getString("records"));
                            String desc = "";
                            // desc is overwritten on each pass, so the dialog shows only the last
                            // record's desc, or an empty message for an empty array.
                            for (int i = 0; i < records.length(); i++) {
                                JSONObject record = records.getJSONObject(i);
                                desc = record.has("desc") ? record.getString("desc") : "";


                            }
                            builder = new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.greenColor)).setTitle(getString(R.string.success))
                                    .setMessage(desc)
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
                                    })
                                    .setNegativeAction(new DialogAction() {
                                        @Override
                                        public void onAction() {

                                        }
                                    });


                        } else {
                            // The non-array case parses records as a single object. A value that
                            // is neither an object nor an object's text throws, and the catch
                            // takes over.
                            JSONObject record = new JSONObject(json.getString("records"));
                            String desc = record.has("desc") ? record.getString("desc") : "";
                            builder = new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.greenColor)).setTitle(getString(R.string.success))
                                    .setMessage(desc)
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
                                    })
                                    .setNegativeAction(new DialogAction() {
                                        @Override
                                        public void onAction() {

                                        }
                                    });


                        }


                    } else {
                        // With status "1" but no records, the whole raw response text becomes the
                        // dialog message.
                        builder = new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.greenColor)).setTitle(getString(R.string.success))
                                .setMessage(response)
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
                                })
                                .setNegativeAction(new DialogAction() {
                                    @Override
                                    public void onAction() {

                                    }
                                });


                    }
                    // Every path into this block assigns builder, so a dialog is shown whenever
                    // status is "1".
                    builder.show();
                }


            } else if (tag.equals("FAILED")) {
                // A "FAILED" tag shows the raw response as the message and hides the customer
                // card, so stale details don't stay on screen.
                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(getString(R.string.oops))
                        .setMessage(response)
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
                // Hidden even if this reply came from the heavy-info lookup, which never showed
                // the card itself.
                findViewById(R.id.card_view).setVisibility(View.GONE);
            } else if (tag.equals("ERROR")) {
                new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(getString(R.string.oops))
                        .setMessage(response)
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
                findViewById(R.id.card_view).setVisibility(View.GONE);
            } else {
                // Any unrecognised tag is treated as an error, the same way as FAILED and ERROR.
                new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(getString(R.string.oops))
                        .setMessage(response)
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
                findViewById(R.id.card_view).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure while parsing or showing a reply ends with the card hidden, so a
            // half-filled card never stays visible.
            findViewById(R.id.card_view).setVisibility(View.GONE);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Sends the recharge as a parameter map and gets the reply back in onRechargeResult. It is
     * called only from the confirmation dialog's Continue action, after all four validations have
     * passed.
     */
    public final void postRecharge(String number, String amount, String operator, String field1, String field2) {
        try {
            // Offline, nothing is sent and no progress is shown; the entered values stay in the
            // fields.
            if (ServiceHolder.sessionManager.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                // HashMap keys are unique, so if two of the names from the session store were
                // equal, the later put would replace the earlier value.
                Map<String, String> params = new HashMap<String, String>();

                // Parameter names come from the session store rather than constants. The auth
                // token is sent under the name returned by getParamApi.
                params.put(prefs.getParamApi(), prefs.getUserApiToken());
                // The customer id goes under the mobile-number parameter name, and the operator
                // code under the code name.
                params.put(prefs.getParamMobileNumber(), number);
                params.put(prefs.getParamCode(), operator);
                params.put(prefs.getParamAmount(), amount);
                params.put(prefs.getParamField1(), field1);
                params.put(prefs.getParamField2(), field2);
                // The response format parameter is also read from the session store.
                params.put(prefs.getParamFormat(), prefs.getParamJsonFile());
                // The endpoint is the domain, a version value and a call path from the session
                // store, joined with no separators added.
                RechargeHistoryRequest.getInstance(context).sendRequest(rechargeListener, prefs.getDomain() + prefs.getV5Value() + prefs.getUserCall(), params);

            } else {
                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(getString(R.string.oops))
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
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles the recharge reply. The progress dialog closes first, then the status picks the
     * dialog colour and icon, and after any status the form is cleared.
     */
    @Override
    public void onRechargeResult(String tag, String error, RechargeResponse rechargeResponse) {
        try {
            hideProgress();
            // Needs both the "RECHARGE" tag and a non-null response; a RECHARGE tag with null
            // falls through to the generic error dialog using the error text.
            if (tag.equals("RECHARGE") && rechargeResponse != null) {
                PopupDialog.Builder builder = null;
                // Status strings are compared exactly; any value other than SUCCESS, PENDING or
                // FAILED falls to the yellow warning dialog and leaves the balance alone.
                if (rechargeResponse.getStatus().equals("SUCCESS")) {
                    // The returned balance is saved first, then read back through the same
                    // formatting as onCreate, so the label always shows what was stored.
                    prefs.setUserBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(prefs.getUserBalanceValue()).toString());
                    builder = new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.greenColor)).setTitle(rechargeResponse.getStatus()).setMessage(rechargeResponse.getMessage())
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

                    // PENDING also updates the balance and uses the green header and success icon,
                    // the same as SUCCESS.
                    prefs.setUserBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(prefs.getUserBalanceValue()).toString());
                    builder = new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.greenColor)).setTitle(rechargeResponse.getStatus()).setMessage(rechargeResponse.getMessage())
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
                    // FAILED still takes the server's balance, then shows a red dialog with the
                    // failure icon.
                    prefs.setUserBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(prefs.getUserBalanceValue()).toString());
                    builder = new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.redColor)).setTitle(rechargeResponse.getStatus()).setMessage(rechargeResponse.getMessage())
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
                    // Unknown statuses use the server's status as the title and its message as the
                    // body.
                    builder = new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(rechargeResponse.getStatus()).setMessage(rechargeResponse.getMessage())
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
                            });

                }
                // builder is set in each of the four branches above, so show always has a dialog
                // to display.
                builder.show();

                // Clearing happens after any RECHARGE reply, whatever the status; the watchers
                // then reset the inline errors and the button label.
                numberInput.setText("");
                amountInput.setText("");
                confirmInput.setText("");
                confirmIcon.setVisibility(View.GONE);

            } else if (tag.equals("ERROR")) {

                // Transport or server errors show the error text, and the form is kept so the user
                // can try again.
                new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(getString(R.string.oops)).setMessage(error)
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

            } else {

                // Any other tag is handled like ERROR, and the fields are not cleared.
                new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(getString(R.string.oops)).setMessage(error)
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

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * A TextWatcher shared by the three input fields. Only onTextChanged does any work, and it
     * branches on the id of the view it was built with.
     */
    public class FieldTextWatcher implements TextWatcher {

        /**
         * The field this watcher is attached to; only its id is read.
         */
        public View view;

        public FieldTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * Also fires on setText calls made by code, such as clearing the form or onScanResult, so
         * the branches below run for those changes too.
         */
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            switch (view.getId()) {
                case R.id.input_number:
                    try {
                        // validateNumber runs only on non-blank text, so here it always passes and
                        // hides the error; emptying the field just hides the error without
                        // refocusing.
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                            // a 12-digit customer id is complete, so move on to the amount
                            focusView(numberInput.getText().toString().trim().length() == 12 ? amountInput : numberInput);

                        } else {
                            // An empty field right after a reset shows no error until the user
                            // taps Recharge.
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
                        // Only an exact "0" is wiped, e.g. typing 0 clears the field, but "05" or
                        // "0.5" stay. The setText call fires this watcher again with empty text,
                        // which hides the error.
                        if (amountInput.getText().toString().trim().equals("0")) {

                            amountInput.setText("");
                        }
                    } else {
                        amountError.setVisibility(View.GONE);
                    }
                    break;

                case R.id.input_conf:
                    if (!confirmInput.getText().toString().trim().isEmpty()) {
                        // Runs on each keystroke, so while the confirmation doesn't yet match,
                        // focus keeps being pulled back to this field and the mismatch error
                        // shows.
                        validateConfirmAmount();
                        // Same exact-"0" rule as the amount field; the early return skips the
                        // label update for that keystroke.
                        if (confirmInput.getText().toString().trim().equals("0")) {

                            confirmInput.setText("");
                            return;
                        } else {
                            // The label takes the amount field's value, not the confirmation text:
                            // with amount 100, typing "1" here already shows 100 on the button.
                            rechargeButton.setText(getString(R.string.recharges) + "  " + AppConstants.rupeePrefix + amountInput.getText().toString().trim());
                        }


                    } else {
                        confirmError.setVisibility(View.GONE);
                        // Emptying the confirmation removes the amount from the button label and
                        // hides its error.
                        rechargeButton.setText(getString(R.string.recharges));
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
