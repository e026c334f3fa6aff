/*
 * Runs a gas bill payment screen. onCreate reads the operator code, name and icon from the
 * launching intent, wires the views and attaches an InputWatcher to the number, amount and confirm
 * fields. Pressing the recharge button runs validateOperator, validateNumber, validateAmount and
 * validateConfirm in turn, then asks for confirmation in a PopupDialog whose positive action calls
 * sendRecharge. sendRecharge shows the shared progressDialog and posts the request through
 * RechargeHistoryRequest with this activity as the BillCallback, so the reply arrives in
 * onRechargeResult. onRechargeResult dismisses the progress dialog, updates the stored and shown
 * balance and reports the status. The views and operator strings set in onCreate are read by every
 * later method.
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

import com.zenveza.R;

import dialog.DialogAction;
import dialog.DialogStyle;
import dialog.IconVisibility;
import dialog.PopupDialog;

import app.api.RechargeHistoryRequest;
import app.core.AppConstants;
import app.core.ServiceHolder;
import app.core.LookupUtil;
import app.prefs.SessionStore;

import listener.BillCallback;

import model.RechargeResponse;

import java.util.HashMap;
import java.util.Map;

import image.ImageLoader;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Acts as the click listener for the recharge button and as the BillCallback handed to the
 * request, so both the user action and the network reply arrive at this same instance and share
 * its fields.
 */
public class GasActivity extends AppCompatActivity implements View.OnClickListener, BillCallback {
    // initialization
    public static final String TAG = GasActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate and used afterwards to build dialogs, load drawables and
     * obtain the request singleton.
     */
    public Context context;
    /**
     * These are the values used when the intent carries no extras. When extras exist, each is
     * replaced by the matching extra, which is null if that key is absent, so opCode can reach
     * validateOperator as null as well as empty.
     */
    public String serviceType = "Recharge", opCode = "", opName = "", opIcon = "";
    /**
     * Holds this activity so sendRecharge can pass it to RechargeHistoryRequest as the receiver of
     * onRechargeResult.
     */
    public BillCallback callback;
    public SessionStore sessionStore;
    /**
     * A single non-cancelable dialog shared by sendRecharge and onRechargeResult; showProgress and
     * dismissProgress check isShowing before acting on it.
     */
    public ProgressDialog progressDialog;
    public LookupUtil lookupUtil;
    // ui  variables
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public TextView marqueeText, balanceText;
    public ImageView iconImage;
    public TextView inputOpText;
    /**
     * The confirm field must equal the amount field exactly after trimming; each input has its own
     * error TextView below that is shown or hidden by the matching validate method.
     */
    public EditText inputNumber, inputAmount ,inputConf;
    public TextView errorNumber , errorAmount, errorInputConf;
    public Button rechargeButton;
    /**
     * Check mark that is visible only while validateConfirm finds the two amounts equal, and
     * hidden again whenever the fields are cleared.
     */
    public ImageView confIcon;




    /**
     * Extras are read before the header uses opIcon and opName. The keyboard mode is set both
     * before the layout and again at the end because focusView in between switches it to always
     * visible. The last call wins, so the screen opens with the keyboard hidden even though the
     * number field holds focus.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // keyboard
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // set layout
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas);
        // Store context
        context = GasActivity.this;
        callback = GasActivity.this;
        // register preferences
        sessionStore = new SessionStore(context);
        lookupUtil = new LookupUtil(context);
        // set progress dialog
        progressDialog = new ProgressDialog(GasActivity.this);
        progressDialog.setCancelable(false);
        // get passed variables
        try {
            // The fields are assigned in order, so if one extra fails its String cast the earlier
            // ones keep their new values and the later ones keep their defaults; the failure is
            // only logged.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null){
                serviceType = (String) bundle.get(AppConstants.typeKey);
                opCode = (String) bundle.get(AppConstants.opCodeKey);
                opIcon = (String) bundle.get(AppConstants.opIconKey);
                opName = (String) bundle.get(AppConstants.opNameKey);

            }
        }
        catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


//set view
// register Parent Layout
        coordinatorLayout = findViewById(R.id.coordinatorprepaid);

        // set toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.TITLE_GAS_HOME));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);




        // set marquees
        marqueeText = findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The notice HTML from the session store scrolls as a marquee, which needs single-line
        // text and the selected state before it starts moving.
        marqueeText.setText(Html.fromHtml(sessionStore.buildNoticeHtml()));
        marqueeText.setSelected(true);

        // set balance
        balanceText = findViewById(R.id.balance);
        // Double.valueOf(...).toString() prints a decimal part, so a stored balance of 100 shows
        // as the rupee prefix followed by 100.0, and 150.5 shows as 150.5.
        balanceText.setText(AppConstants.rupeePrefix+Double.valueOf(sessionStore.getUserBalanceValue()).toString());
        // set operator header
        iconImage = findViewById(R.id.icon);

        // The operator icon is loaded here with a null third argument; onClick later reuses
        // whatever drawable this view holds as the confirmation dialog's icon.
        ImageLoader.load(iconImage, opIcon, null);

        inputOpText = findViewById(R.id.input_op);
        inputOpText.setText(opName);

        // register number layout
        inputNumber = findViewById(R.id.input_number);

        // Requests focus on the number field; the keyboard mode this sets is overridden by the
        // hidden mode set at the end of onCreate.
        focusView(inputNumber);

        errorNumber = findViewById(R.id.errorNumber);
        // amount
        inputAmount = findViewById(R.id.input_amount);
        errorAmount = findViewById(R.id.errorinputAmount);
        errorInputConf = findViewById(R.id.errorinputConf);
        // confirm amount
        inputConf = findViewById(R.id.input_conf);
        confIcon = findViewById(R.id.icon_check);


        // button
        rechargeButton = findViewById(R.id.recharge);
        // The click listener is attached by id lookup, while rechargeButton holds the same view so
        // the confirm watcher can rewrite its label with the amount.
        findViewById(R.id.recharge).setOnClickListener(this);
        // Each watcher keeps the field it belongs to, so onTextChanged can switch on that id and
        // run only that field's live check.
        inputNumber.addTextChangedListener(new InputWatcher(inputNumber));
        inputAmount.addTextChangedListener(new InputWatcher(inputAmount));
        inputConf.addTextChangedListener(new InputWatcher(inputConf));
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    } // end oncreate






    /**
     * Only the recharge button id is handled; a click from any other view does nothing.
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            // The four checks run left to right and && stops at the first false, so only the first
            // failing field shows its error and takes focus. For example, an empty number skips
            // the amount and confirm checks, and a missing opCode shows its popup without touching
            // any field.
            if (id == R.id.recharge) {

                // recharge
                try {
                    // confirm
                    if (validateOperator() && validateNumber() && validateAmount() && validateConfirm()) {
                        // The dialog title repeats the operator name, the trimmed number and the
                        // rupee amount so the user sees what will be paid; nothing is sent until
                        // the positive button is pressed.
                        new PopupDialog.Builder(this)
                                .setHeaderColor(Color.parseColor(AppConstants.whiteColor))
                                .setTitle(AppConstants.BillPayPrefix+opName+" "+inputNumber.getText().toString().trim()+"\n"+AppConstants.rupeePrefix+inputAmount.getText().toString().trim())
                                .setMessage(getResources().getString(R.string.bill_confirm))
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                                .setPositiveText(getResources().getString(R.string.Continue))
                                .setPositiveColor(Color.parseColor(AppConstants.successGreenColor))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(iconImage.getDrawable(), IconVisibility.Visible)
                                // called when positive button clicked
                                .setPositiveAction(new DialogAction() {
                                    // Reads the fields again at the moment the button is pressed;
                                    // the two optional fields are sent as empty strings for this
                                    // bill.
                                    @Override
                                    public void onAction() {
                                        // send request

                                        sendRecharge(inputNumber.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode,"","");
                                    }
                                })
                                // called when negative button clicked
                                .setNegativeAction(new DialogAction() {
                                    // Clearing the fields fires each InputWatcher with empty text,
                                    // which hides the error views and resets the button label to
                                    // the plain pay text.
                                    @Override
                                    public void onAction() {
                                        // clear all fields
                                        inputNumber.setText("");
                                        inputAmount.setText("");
                                        inputConf.setText("");
                                        confIcon.setVisibility(View.GONE);


                                    }
                                })
                                .show();
                    }


                    // hide keyboard
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);

                    // The keyboard is hidden whether or not validation passed, so a failed check
                    // that refocused a field and set the mode to visible still ends with the
                    // keyboard closed.
                    inputManager.hideSoftInputFromWindow(inputAmount.getWindowToken(),
                            0);
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
                catch (Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG+"  rechclk()");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }



            }
        }
        catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }



    // send request
    public final void sendRecharge (String number, String amount, String operator, String field1, String field2){

        try {
            // Without a connection, only a warning popup with no-op buttons is shown and the
            // progress dialog is never opened. With a connection, the progress dialog stays up
            // until onRechargeResult dismisses it.
            if (ServiceHolder.sessionManager.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));

                showProgress();


                // Parameter names come from the session store rather than constants, so the keys
                // sent depend on what it holds. The API token goes with every request, and field1
                // and field2 are put even when empty.
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put(sessionStore.getParamApi(), sessionStore.getUserApiToken());
                    parameters.put(sessionStore.getParamMobileNumber(), number);
                    parameters.put(sessionStore.getParamCode(), operator);
                    parameters.put(sessionStore.getParamAmount(), amount);
                    parameters.put(sessionStore.getParamField1(), field1); // for optional fields
                    parameters.put(sessionStore.getParamField2(), field2);
                    parameters.put(sessionStore.getParamFormat(), sessionStore.getParamJsonFile());

                // The URL is the domain, version part and call path concatenated with no separator
                // added, so any slashes have to be part of the stored values. The callback is this
                // activity, which receives the reply in onRechargeResult.
                RechargeHistoryRequest.getInstance(context).sendRequest(callback,  sessionStore.getDomain()+sessionStore.getV5Value() + sessionStore.getUserCall(), parameters);
            }
            else {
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
                        // called when positive button clicked
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        // called when negative button clicked
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .show();
            }


        }
        catch (Exception e){
            // A failure while building or sending the request is only logged; no popup reports it
            // to the user.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+"  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }



    } // end of send recharge

    // open keyboard
    public final void focusView(View focusView){
        // requestFocus returns false when the view cannot take focus, and in that case the
        // keyboard mode is left unchanged.
        if (focusView.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    } // end of focus keyboard

    // progress bar
    public final void showProgress() {
        // The isShowing check means a second call before the reply arrives does not show the
        // dialog again.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    } // hide progress bar

    // validate operator

    public final boolean validateOperator(){
        // Only checks that an operator code arrived with the intent. A null or empty opCode shows
        // the select-operator-again popup instead of an inline error, and the method returns
        // false.
        try {
            if (opCode == null || opCode.equals("")) {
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
                        // called when positive button clicked
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        // called when negative button clicked
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .show();
                return false;
            }

            return true;
        }
        catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+"  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
            // A failure inside this check blocks the payment by returning false.
            return false;
        }

    } // end of operator

    // validate customer number
    public final boolean validateNumber (){
        try{
            // Trimming makes a number made only of spaces count as empty; for example, "   " has
            // trimmed length 0 and fails. Any non-empty text passes, with no format or length
            // check.
            if (inputNumber.getText().toString().trim().length() < 1) {
                errorNumber.setText(getString(R.string.err_msg_customer_ac));
                errorNumber.setVisibility(View.VISIBLE);
                // Focus moves back to the number field so it can be corrected; as a side effect,
                // the keyboard mode is set to always visible.
                focusView(inputNumber);
                return false;
            } else {
                errorNumber.setVisibility(View.GONE);
                return true;
            }
        }
        catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;

        }

    } // end


    // validate amount
    public final boolean validateAmount (){

        try {
            // Checks only that the trimmed amount is non-empty. The amount watcher removes an
            // exact "0" as it is typed, but values such as "00" pass this check.
            if (inputAmount.getText().toString().trim().length() < 1) {
                errorAmount.setText(getString(R.string.err_msg_amount));
                errorAmount.setVisibility(View.VISIBLE);
                focusView(inputAmount);
                return false;
            }
            else {
                errorAmount.setVisibility(View.GONE);
                return true;
            }
        }
        catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+"  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }

    }
    // validate conf amount
    public final boolean validateConfirm (){

        try {
            // Compares the trimmed texts as strings, not numbers, so "100" and " 100 " match but
            // "100" and "100.0" do not. Two empty fields would also match, which onClick prevents
            // by running validateAmount first.
            if (!inputAmount.getText().toString().trim().equals(inputConf.getText().toString().trim())) {
                confIcon.setVisibility(View.GONE);
                errorInputConf.setText(getString(R.string.err_msg_confamount));
                errorInputConf.setVisibility(View.VISIBLE);
                focusView(inputConf);
                return false;
            }
            else {
                // The check icon is the only positive feedback; the mismatch branch above hides it
                // again.
                confIcon.setVisibility(View.VISIBLE);
                errorInputConf.setVisibility(View.GONE);
                return true;
            }
        }
        catch (Exception e){
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    } // end of conf
    // method after operator recharge
    @Override
    public void onRechargeResult(String tag, String message, RechargeResponse rechargeResponse) {
        // The tag picks the branch and, for a recharge, the status string in rechargeResponse
        // picks the dialog colour and icon. A null tag or status throws, and the exception is
        // logged by the catch after the progress dialog has already been dismissed.
        try {


            // Dismissed before any branch, so every reply that reaches this method ends the wait,
            // including one that later throws.
            dismissProgress();
            // Fields are cleared below only for a RECHARGE result with a rechargeResponse. ERROR and other
            // tags keep the entered values so the user can retry.
            if (tag.equals("RECHARGE") && rechargeResponse != null){
                // SUCCESS, PENDING and FAILED each take the balance from the rechargeResponse. Any other
                // status leaves the stored balance untouched.
                if (rechargeResponse.getStatus().equals("SUCCESS")){
                    // set balance
                    sessionStore.setUserBalance(rechargeResponse.getBalance());
                    // The balance is written to the session store first and then read back for
                    // display, so the label shows the value as the store holds it, formatted as in
                    // onCreate.
                    balanceText.setText(AppConstants.rupeePrefix+Double.valueOf(sessionStore.getUserBalanceValue()).toString());

                    // SUCCESS and PENDING build the same green dialog with the success icon,
                    // titled by the status and showing the server message.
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
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                            // called when positive button clicked
                            .setPositiveAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }
                            })
                            // called when negative button clicked
                            .setNegativeAction(new DialogAction() {
                                @Override
                                public void onAction() {
                                }
                            })
                            .show();

                }
                else if (rechargeResponse.getStatus().equals("PENDING")){
                    // set balance
                    sessionStore.setUserBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix+Double.valueOf(sessionStore.getUserBalanceValue()).toString());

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
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                            // called when positive button clicked
                            .setPositiveAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }
                            })
                            // called when negative button clicked
                            .setNegativeAction(new DialogAction() {
                                @Override
                                public void onAction() {
                                }
                            })
                            .show();

                }
                else if (rechargeResponse.getStatus().equals("FAILED")){
                    // set balance
                    sessionStore.setUserBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix+Double.valueOf(sessionStore.getUserBalanceValue()).toString());

                    // FAILED still takes the balance from the reply before showing the red dialog
                    // with the failed icon.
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
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_failed), IconVisibility.Visible)
                            // called when positive button clicked
                            .setPositiveAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }
                            })
                            // called when negative button clicked
                            .setNegativeAction(new DialogAction() {
                                @Override
                                public void onAction() {
                                }
                            })
                            .show();



                }
                else {
                    // An unrecognised status is still titled and described from the reply, using
                    // the yellow warning style that the error branches also use.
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
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            // called when positive button clicked
                            .setPositiveAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }
                            })
                            // called when negative button clicked
                            .setNegativeAction(new DialogAction() {
                                @Override
                                public void onAction() {
                                }
                            })
                            .show();

                }

                // clear all field
                inputNumber.setText("");
                // The number field is cleared just above. Clearing the amount and confirm fields
                // fires their watchers, which hide the error views and reset the button label to
                // the plain pay text, after whichever status dialog was shown.
                inputAmount.setText("");
                inputConf.setText("");
                confIcon.setVisibility(View.GONE);

            }
            else if  (tag.equals("ERROR")){
                // The message passed with the callback is shown, not anything from
                // rechargeResponse, so this branch works when rechargeResponse is null.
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
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        // called when positive button clicked
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        // called when negative button clicked
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .show();
            }
            else {
                // Any other tag lands here and shows the same warning as ERROR, including RECHARGE
                // with a null rechargeResponse, because that pair fails the first condition.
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
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        // called when positive button clicked
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        // called when negative button clicked
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .show();

            }
        }
        catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+"  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    } // end of on results

    // input watcher
    public class InputWatcher implements TextWatcher {

        /**
         * The field this watcher was attached to; its id selects the branch in onTextChanged.
         */
        public View view;

        public InputWatcher(View view) {
            this.view = view;
        }


        /**
         * Runs live validation on every edit, but an emptied field only hides its error. Clearing
         * a field therefore never shows an error, and empty fields are reported only when the
         * button is pressed.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {


                case R.id.input_number:
                    try {
                        // Only non-empty text reaches validateNumber here, so this call always
                        // takes its passing branch and just hides the error.
                        if (!inputNumber.getText().toString().trim().isEmpty()){
                            validateNumber();
                        }
                        else {errorNumber.setVisibility(View.GONE);}
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG+"  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                break;
                // Editing the amount does not re-run validateConfirm, so a check icon shown
                // earlier stays until the confirm field changes; onClick checks the pair again
                // before paying.
                case R.id.input_amount:
                    if (!inputAmount.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // A lone 0 is wiped at once, and setText re-enters this watcher with empty
                        // text, which takes the else branch and hides the error. Values such as
                        // "05" or "0.5" are kept, because only the exact string "0" matches.
                        if (inputAmount.getText().toString().trim().equals("0")){
                            inputAmount.setText("");
                        }

                    } else {
                        errorAmount.setVisibility(View.GONE);
                    }

                break;




                case R.id.input_conf:
                    // Each keystroke is compared against the full amount. Typing 250 shows the
                    // mismatch error after 2 and after 25, then clears it and shows the check icon
                    // at 250.
                    if (!inputConf.getText().toString().trim().isEmpty()) {
                        validateConfirm();
                        if (inputConf.getText().toString().trim().equals("0")){
                            inputConf.setText("");
                        }
                        else {
                            // The label shows the amount field's value, not the confirm field's.
                            // For example, amount 250 with the confirm field still at 2 already
                            // reads the pay text followed by the rupee prefix and 250.
                            rechargeButton.setText(getString(R.string.pay_bill)+"  "+AppConstants.rupeePrefix+inputAmount.getText().toString().trim());
                        }
                    } else {
                        errorInputConf.setVisibility(View.GONE);
                        // An emptied confirm field resets the button to the plain pay label.
                        rechargeButton.setText(getString(R.string.pay_bill));
                    }

                break;
            }

        }


        /**
         * Left empty, along with afterTextChanged, because all the work happens in onTextChanged.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }


        @Override
        public void afterTextChanged(Editable s) {
        }

    }


}
