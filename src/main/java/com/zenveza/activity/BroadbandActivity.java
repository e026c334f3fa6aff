/*
 * Runs a broadband recharge screen that collects an account number and an amount, asks for the
 * amount again, confirms the request in a popup and then sends it. onCreate reads the operator
 * details from the intent extras, wires the views and attaches one InputWatcher to each input so
 * errors update as the user types. onClick runs the four validators. The popup's positive action
 * calls sendRechargeRequest, which shows the progress dialog and passes a parameter map to
 * RechargeHistoryRequest with this activity as the callback. onRechargeResult then dismisses the
 * progress dialog, stores the returned balance for known statuses, shows the outcome dialog and
 * clears the inputs. The input fields, the operator fields, sessionStore and progressDialog are
 * shared by all of these steps.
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

import dialog.DialogAction;
import dialog.DialogStyle;
import dialog.IconVisibility;
import dialog.PopupDialog;

import app.api.RechargeHistoryRequest;

import androidx.core.content.ContextCompat;

import com.zenveza.R;

import app.core.BaseActivity;

import listener.BillCallback;

import app.prefs.SessionStore;

import model.RechargeResponse;

import image.ImageLoader;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.core.AppConstants;
import app.core.LookupUtil;
import app.core.ServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the recharge button's click listener and as the BillCallback that receives the request
 * outcome in onRechargeResult.
 */
public class BroadbandActivity extends BaseActivity implements View.OnClickListener,BillCallback {
    /**
     * Used as the prefix of every Crashlytics log line here, with a short suffix naming the step
     * that failed.
     */
    private static final String TAG = BroadbandActivity.class.getSimpleName();
    //Response callback
    private BillCallback billCallback;
    //Defining views
    private EditText numberInput,amountInput,confirmInput;
    /**
     * The three error views are shown and hidden by the validators and by InputWatcher; an empty
     * field hides its error rather than showing it.
     */
    private TextView numberError, amountError,confirmError,marqueeText,balanceText,operatorText;
    private Button rechargeButton;
    /**
     * confirmCheck becomes visible only when validateConfirm finds the two amounts equal. It is
     * hidden again on a mismatch, when the user cancels the popup and after a recharge result.
     */
    private ImageView iconView,confirmCheck;
    //operator data and icon
    public String serviceType = "Recharge";
    /**
     * operatorCode starts empty and can become null if the extras lack its key; validateOperator
     * blocks any recharge in either case, and operatorName and operatorIcon only feed the display.
     */
    public String operatorName = "", operatorCode = "",operatorIcon="";
    //Session manager
    private SessionStore sessionStore;
    //progress dialog
    private ProgressDialog progressDialog;
    private LookupUtil lookupUtil;
    private Context context;
    //Defining toolbar object
    private Toolbar toolbar;
    //Coordinator layout object
    private CoordinatorLayout coordinatorLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keyboard is set hidden before the layout is inflated and again at the end of
        // onCreate, because focusField on the number input can switch the mode to always visible
        // in between.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadband);
        context=this;
        // Kept as a field so the request helper can pass results back to onRechargeResult on this
        // activity.
        billCallback=this;
        // sessionStore supplies the balance, the notice text, the request parameter names, the
        // token and the endpoint parts used later.
        sessionStore=new SessionStore(context);
        lookupUtil=new LookupUtil(context);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss the wait dialog while a request is in
        // progress. It closes in onRechargeResult.
        progressDialog.setCancelable(false);
        // Bundle.get returns null for a missing key, so absent extras leave null in these fields.
        // A non-String value throws at its cast, and the fields assigned before it keep their new
        // values.
        try{
            Bundle extras=getIntent().getExtras();
            if(extras!=null){
                serviceType=(String)extras.get(AppConstants.typeKey);
                operatorCode=(String)extras.get(AppConstants.opCodeKey);
                operatorIcon=(String)extras.get(AppConstants.opIconKey);
                operatorName =(String)extras.get(AppConstants.opNameKey);

            }
        }
        catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        //defining main coordinator layout object
        coordinatorLayout =findViewById(R.id.coordinatorprepaid);
        // Initializing Toolbar and setting it as the actionbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.TITLE_BROADBAND_HOME));
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //News ticker
        marqueeText=(TextView)findViewById(R.id.marqueetext);
        // Single-line mode and the selected state are what let a marquee-ellipsized TextView
        // scroll without holding focus.
        marqueeText.setSingleLine(true);
        // The notice is built as HTML by sessionStore and rendered with its markup through
        // Html.fromHtml.
        marqueeText.setText(Html.fromHtml(sessionStore.buildNoticeHtml()));
        marqueeText.setSelected(true);
        //defining balance field
        balanceText=(TextView)findViewById(R.id.balance);
        // The balance goes through Double.toString, so a stored 250 shows as the prefix plus
        // "250.0". Values of ten million or more print in exponent form, such as "1.0E7".
        balanceText.setText(AppConstants.rupeePrefix+ Double.valueOf(sessionStore.getUserBalanceValue()).toString());
        //defining imageview for operator icon
        iconView=(ImageView)findViewById(R.id.icon);
        // The operator icon set here is also reused as the icon of the confirmation popup in
        // onClick.
        ImageLoader.load(iconView,operatorIcon,null);
        operatorText=(TextView)findViewById(R.id.input_op);
        operatorText.setText(operatorName);
        //For mobile no
        numberInput = (EditText) findViewById(R.id.input_number);
        // Focus starts on the number field; focusField also forces the keyboard visible, which the
        // last line of onCreate overrides.
        focusField(numberInput);
        numberError = (TextView)findViewById(R.id.errorNumber);
        //For amount
        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);
        confirmError=(TextView) findViewById(R.id.errorinputConf);
        confirmInput = (EditText) findViewById(R.id.input_conf);
        confirmCheck=(ImageView)findViewById(R.id.icon_check);
        //Defining recharge button
        rechargeButton=(Button)findViewById(R.id.recharge);
        //Adding listener to button
        findViewById(R.id.recharge).setOnClickListener(this);
        //Numberfield adding listeners
        numberInput.addTextChangedListener(new BroadbandActivity.InputWatcher(numberInput));
        //Amount field adding listeners
        amountInput.addTextChangedListener(new BroadbandActivity.InputWatcher(amountInput));
        //ConfirmAmount field adding listeners
        confirmInput.addTextChangedListener(new BroadbandActivity.InputWatcher(confirmInput));
        // Re-applies the hidden keyboard mode after focusField may have set it to always visible.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    /**
     * Function to show progress dialog
     * */
    private void showProgress() {
        // The guard keeps a second show call from acting on a dialog that is already open.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    /**
     * Function to hide progress dialog
     * */
    private  void  dismissProgress(){
        // Dismissing only when showing lets onRechargeResult call this for every outcome without
        // checking first.
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
    @Override
    public void onClick(View v) {
        try{
            if(v.getId()==R.id.recharge) {
                try {
                    // The && chain short-circuits in this order. A missing operator shows only its
                    // popup and leaves the fields untouched. Otherwise the first failing field
                    // shows its error and takes focus, and the later checks do not run.
                    if (validateOperator() && validateNumber() && validateAmount() && validateConfirm()) {
                        // For operator "X", number "123" and amount "500", the title is
                        // rechargePrefix + "X 123", a newline, then rupeePrefix + "500".
                        new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.whiteColor))
                                .setTitle(AppConstants.rechargePrefix + operatorName + " " + numberInput.getText().toString().trim()+"\n"+AppConstants.rupeePrefix+amountInput.getText().toString().trim())
                                .setMessage(getResources().getString(R.string.recharge_confirm))
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                                .setPositiveText(getResources().getString(R.string.Continue))
                                .setPositiveColor(Color.parseColor(AppConstants.successGreenColor))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(iconView.getDrawable(), IconVisibility.Visible)
                                .setPositiveAction(new DialogAction(){
                                    @Override
                                    public void onAction() {
                                        // Number and amount are read again when Continue is tapped
                                        // rather than when the popup was built. The two extra
                                        // fields are always sent as empty strings from this
                                        // screen.
                                        sendRechargeRequest(numberInput.getText().toString().trim(),amountInput.getText().toString().trim(),operatorCode,"","");
                                    }
                                })
                                .setNegativeAction(new DialogAction(){
                                    @Override
                                    public void onAction() {
                                        // Clearing the fields fires InputWatcher with empty text,
                                        // which hides their errors and resets the button label.
                                        numberInput.setText("");
                                        amountInput.setText("");
                                        confirmInput.setText("");
                                        confirmCheck.setVisibility(View.GONE);
                                    }
                                })
                                .show(); // show dialogue
                    }
                    // The keyboard is hidden after validation whether or not it passed, so a
                    // failed field keeps focus but the keyboard closes.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG+"  rechclk()");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+"  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    //RECHARGE REQUEST
    private void sendRechargeRequest(final String number,final String amount,final String operator,final String field1,final String field2) {
        try{
            // The request is only built and sent when sessionManager reports a connection;
            // otherwise only the offline popup appears and no progress dialog is shown.
            if (ServiceHolder.sessionManager.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                // The progress dialog is closed only by dismissProgress inside onRechargeResult.
                showProgress();
                // Every parameter name comes from sessionStore, so the wire keys are set there.
                // The values are the API token, number, operator code, amount, the two extra
                // fields and the response format.
                Map<String, String> map = new HashMap<String, String>();
                map.put(sessionStore.getParamApi(), sessionStore.getUserApiToken());
                map.put(sessionStore.getParamMobileNumber(), number);
                map.put(sessionStore.getParamCode(), operator);
                map.put(sessionStore.getParamAmount(), amount);
                map.put(sessionStore.getParamField1(), field1);
                map.put(sessionStore.getParamField2(), field2);
                // Assumes the session data has already been populated.
                map.put(sessionStore.getParamFormat(), sessionStore.getParamJsonFile());
                // The endpoint is the plain concatenation domain + V5 value + user call. The reply
                // arrives through billCallback, which is this activity, in onRechargeResult.
                RechargeHistoryRequest.getInstance(context).sendRequest(billCallback,sessionStore.getDomain()+sessionStore.getV5Value()+sessionStore.getUserCall(),map);
            } else {
                // Both offline popup actions do nothing beyond closing it, and the entered values
                // stay in the fields for a retry.
                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveAction(new DialogAction(){
                            @Override
                            public void onAction() {
                            }
                        })
                        .setNegativeAction(new DialogAction(){
                            @Override
                            public void onAction() {
                            }
                        })
                        .show(); // show dialogue
            }
        }
        catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Gives live feedback as the user types; the same validators are run again in onClick before
     * anything is sent.
     */
    private class InputWatcher implements TextWatcher {
        private View view;
        private InputWatcher(View view) {
            this.view = view;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_number:
                    try {
                        // An empty field only hides its error, so the "required" message appears
                        // only when the recharge button is pressed.
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            numberError.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG+"  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_amount:
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // A lone "0" is cleared right after validation. That setText fires this
                        // watcher again with empty text, which hides the amount error; "05" or
                        // "10" are left as typed.
                        if(amountInput.getText().toString().trim().equals("0")){
                            amountInput.setText("");
                        }
                    }
                    else{
                        amountError.setVisibility(View.GONE);
                    }
                    break;
                case R.id.input_conf:
                    if (!confirmInput.getText().toString().trim().isEmpty()) {
                        // Runs on every keystroke, so typing "500" into the confirm field shows
                        // the mismatch error at "5" and "50" until it equals the amount.
                        validateConfirm();
                        if(!confirmInput.getText().toString().trim().equals("0")){
                            // The label takes its figure from the amount field, not the confirm
                            // field, so it can show an amount the confirm field does not yet
                            // match.
                            rechargeButton.setText(getString(R.string.recharges)+"  "+ AppConstants.rupeePrefix+amountInput.getText().toString().trim());
                        }
                        else {
                            // A lone "0" in the confirm field is cleared, and the nested watcher
                            // call then restores the plain button label.
                            confirmInput.setText("");
                        }
                    }
                    else{
                        confirmError.setVisibility(View.GONE);
                        // Resets the label to plain text when the confirm field is emptied, as
                        // happens after a result or a cancel.
                        rechargeButton.setText(getString(R.string.recharges));
                    }
                    break;
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    }
    /**
     * Validating form of NUMBER
     * */
    private boolean validateNumber() {
        try{
            // Only emptiness after trimming is checked, so any non-blank text passes, and
            // whitespace alone fails.
            if (numberInput.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_number));
                numberError.setVisibility(View.VISIBLE);
                focusField(numberInput);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+"  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // If anything inside the try throws, the exception is logged and the method still reports
        // the field as valid.
        return true;
    }
    /**
     * Validating form of amount
     * */
    private boolean validateAmount()  {
        try{
            // Emptiness is the only rule here; the watcher separately clears a lone "0", and no
            // numeric or range check is made.
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusField(amountInput);
                return false;
            }
            else{
                amountError.setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+"  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // As with validateNumber, an exception is logged and the amount is still treated as valid.
        return true;
    }
    /**
     * Validating retype amount
     * */
    private boolean validateConfirm()  {
        try{
            String  amount = amountInput.getText().toString().trim();
            String confirmAmount = confirmInput.getText().toString().trim();
            // Compares the trimmed text exactly, so "500" and "500.00", or "0500" and "500", count
            // as different amounts.
            if(!amount.equals(confirmAmount)) {
                confirmCheck.setVisibility(View.GONE);
                confirmError.setText(getString(R.string.err_msg_confamount));
                confirmError.setVisibility(View.VISIBLE);
                focusField(confirmInput);
                return false;
            }
            else{
                confirmCheck.setVisibility(View.VISIBLE);
                confirmError.setVisibility(View.GONE);
            }

        }
        catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            // Unlike the number and amount checks, an exception here counts as a failure and stops
            // the recharge.
            return false;
        }
        return true;
    }
    //FOCUS FIELD
    private void focusField(View view){
        // requestFocus returns true only when the view actually took focus; only then is the
        // keyboard forced to stay visible.
        if(view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    //Validating operator
    private boolean validateOperator(){
        try{
            // A null or empty code shows the reselect popup and returns false without changing any
            // field or error view.
            if(operatorCode == null || operatorCode.equals("")){
                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.select_op_again))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveAction(new DialogAction(){
                            @Override
                            public void onAction() {
                            }
                        })
                        .setNegativeAction(new DialogAction(){
                            @Override
                            public void onAction() {
                            }
                        })
                        .show(); // show dialogue
                return false;
            }
        }
        catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+"  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
            // Any exception while showing the popup is logged and the operator is treated as
            // invalid.
            return false;
        }
        return true;
    }
    ///Handling request
    @Override
    public void onRechargeResult(String tag, String message, RechargeResponse rechargeResponse) {
        try {
            // The progress dialog is closed first, so it goes away for every tag, including errors
            // and null responses.
            dismissProgress();
            // Only tag "RECHARGE" with a non-null response reaches the status dialogs. Every other
            // case, including "RECHARGE" with a null response, falls to the else branch, which
            // shows the message argument.
            if (tag.equals("RECHARGE") && rechargeResponse != null) {
                PopupDialog.Builder dialog;
                // A null status makes equals throw; the outer catch logs it, so no dialog appears
                // and the inputs are kept.
                if (rechargeResponse.getStatus().equals("SUCCESS")) {
                    // SUCCESS, PENDING and FAILED all store the balance sent back, then re-read it
                    // from sessionStore so the label shows the stored value.
                    sessionStore.setUserBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix+ Double.valueOf(sessionStore.getUserBalanceValue()).toString());
                    //RECHARGE SUCCESS
                    dialog = new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.greenColor))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.successGreenColor))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_success), IconVisibility.Visible)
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
                    // PENDING updates the balance and uses the same green header and success icon
                    // as SUCCESS; only the server's status and message differ.
                    sessionStore.setUserBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix+ Double.valueOf(sessionStore.getUserBalanceValue()).toString());
                    //RECHARGE PENDING
                    dialog = new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.greenColor))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.successGreenColor))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_success), IconVisibility.Visible)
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
                    // A FAILED recharge still stores the returned balance, shown with a red header
                    // and the failed icon.
                    sessionStore.setUserBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix+ Double.valueOf(sessionStore.getUserBalanceValue()).toString());
                    //RECHARGE FAILED
                    dialog = new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.redColor))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.redColor))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_failed), IconVisibility.Visible)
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
                    // Any other status shows a yellow warning and leaves the stored balance and
                    // its label unchanged.
                    dialog = new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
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
                            });
                }
                //showing final dialog
                dialog.show();
                //In all cases clear the input fields
                numberInput.setText("");
                amountInput.setText("");
                confirmInput.setText("");
                confirmCheck.setVisibility(View.GONE);
            } else {
                //Error or unexpected response
                PopupDialog.Builder dialog;
                // ERROR and any other tag produce identical dialogs built around the message
                // argument.
                if (tag.equals("ERROR")){
                    dialog = new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                            .setTitle(getString(R.string.oops))
                            .setMessage(message)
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
                            });
                }
                else{
                    dialog = new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                            .setTitle(getString(R.string.oops))
                            .setMessage(message)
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
                            });
                }
                //showing final dialog
                dialog.show();
            }
        } catch (Exception e) {
            // Any exception while handling the result is logged here, after the progress dialog
            // has already been dismissed.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+"  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
