/*
 * Runs a payment screen for one operator named in the launching intent: it takes a number, a date
 * from a picker, an amount and a repeated amount, validates them, asks for confirmation in a
 * popup, then posts a recharge request. FieldWatcher validates fields as the user types, and
 * onClick runs the full validation chain before showing the confirmation popup. The popup's
 * continue action calls submitRecharge, which shows a blocking progress dialog and sends the
 * request with this activity as the listener. The reply comes back through onRechargeResult, which
 * hides the progress dialog, updates the stored balance for known statuses, shows a result popup
 * and clears the entry fields.
 */
package com.zenveza.activity;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.BaseActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.zenveza.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.api.RechargeHistoryRequest;

import app.core.LookupUtil;
import app.core.ServiceHolder;

import app.prefs.SessionStore;

import dialog.DialogAction;
import dialog.DialogStyle;
import dialog.IconVisibility;
import dialog.PopupDialog;

import listener.BillCallback;

import model.RechargeResponse;

import image.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static app.core.AppConstants.dateFormatDmy;
import static app.core.AppConstants.greenColor;
import static app.core.AppConstants.greyColor;
import static app.core.AppConstants.opCodeKey;
import static app.core.AppConstants.opIconKey;
import static app.core.AppConstants.opNameKey;
import static app.core.AppConstants.rechargePrefix;
import static app.core.AppConstants.redColor;
import static app.core.AppConstants.rupeePrefix;
import static app.core.AppConstants.successGreenColor;
import static app.core.AppConstants.typeKey;
import static app.core.AppConstants.whiteColor;
import static app.core.AppConstants.yellowColor;

/**
 * This one instance is the click listener for the date field and the pay button, and also the
 * BillCallback that receives the request result, so the whole screen flow goes through its fields.
 */
public class InsuranceActivity extends BaseActivity implements View.OnClickListener, BillCallback {

    /**
     * Prefixed to every Crashlytics log line written by this screen, often followed by a short
     * marker naming the failing step.
     */
    public  static  final  String TAG=InsuranceActivity.class.getSimpleName();

    public ImageView icon,confirmCheck;
    public TextView balanceText, marqueeText;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public EditText numberInput,amountInput,dateInput,confirmInput;
    public Button rechargeButton;
    public TextView operatorText,numberError,amountError,confirmError,dateError;
    public ProgressDialog progressDialog;
    public Context context;
    /**
     * These defaults hold only when the intent has no extras at all. When extras exist, each value
     * is replaced by whatever the bundle holds, and a missing key gives null, which is why
     * validateOperator checks for both null and empty.
     */
    public String operatorName ="",serviceType ="Recharge",operatorCode="",iconUrl="" ;
    public SessionStore prefs;

    /**
     * Set to this activity in onCreate and passed to the request in submitRecharge, so replies
     * arrive in onRechargeResult.
     */
    public BillCallback responseListener;
    public LookupUtil lookupUtil;
    public Calendar calendar;
    public DatePickerDialog datePicker;
    /**
     * Last chosen date, in DatePicker units with a zero-based month. The starting values are
     * replaced in onCreate by today's date before any picker is shown.
     */
    public int dayOfMonth=1,month=1,year=2020;

    /**
     * Validates one field as its text changes, choosing the check from the id of the view it was
     * built with. One instance is attached to each of the number, amount and confirm fields. The
     * date field has no watcher, so it is checked only when pay is pressed.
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
            // Ids other than the three watched fields fall through with no action.
            switch (view.getId()) {
                case R.id.input_number:
                    try {
                        // An emptied field hides its error instead of showing the "required"
                        // message, so clearing the form after a result leaves no red text behind.
                        if (numberInput.getText().toString().trim().isEmpty()) {
                            numberError.setVisibility(View.GONE);
                        }else{
                            validateNumber();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG+"  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.input_amount:
                    if (amountInput.getText().toString().trim().isEmpty()) {
                        amountError.setVisibility(View.GONE);
                    }else{
                        validateAmount();

                        // A lone "0" is wiped at once. Setting the text to "" fires this watcher
                        // again with an empty field, which hides the error. Typing "0" then gives
                        // an empty field with no error shown. "05" is not equal to "0" and stays.
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                            return;
                        }

                    }
                    break;

                case R.id.input_conf:
                    if (confirmInput.getText().toString().trim().isEmpty()) {
                        confirmError.setVisibility(View.GONE);
                        // The pay button loses its amount once the confirm field is empty,
                        // including when the form is cleared after a result.
                        rechargeButton.setText(getString(R.string.pay));
                    }else{
                        validateConfirm();

                        if (confirmInput.getText().toString().trim().equals("0")) {
                            confirmInput.setText("");
                            return;
                        }

                        // The label uses the first amount field, not the confirm field. With "500"
                        // in the amount field the button reads the pay label, two spaces,
                        // rupeePrefix and "500". It is rebuilt only when the confirm field
                        // changes.
                        rechargeButton.setText(getString(R.string.pay)+"  "+rupeePrefix+amountInput.getText().toString().trim());

                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Requires only a non-blank value after trimming, so "   " fails and any other text passes. On
     * failure it shows the message and moves focus back to the field.
     */
    public final boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_policy));
                numberError.setVisibility(View.VISIBLE);
                // While typing the field already has focus. From the pay button this brings the
                // user back to the first field that failed.
                focusField(numberInput);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+"  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Fails when no operator code came in the intent and explains this in a popup. Both popup
     * actions are empty, so either button just closes it, and the screen has no way to choose an
     * operator.
     */
    public final boolean validateOperator() {
        try {
            if (operatorCode == null || operatorCode.equals("")) {

                new PopupDialog.Builder( context)
                        .setHeaderColor(Color.parseColor(yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.select_op_again))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(yellowColor))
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
            FirebaseCrashlytics.getInstance().log(TAG+"  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;

    }

    /**
     * Fails when the text is shorter than eight characters, which includes the empty field before
     * any date is picked. Only the length is checked, not the content.
     */
    public final boolean validateDate() {
        try {

            if (dateInput.getText().toString().trim().length() < 8) {
                dateError.setText(getString(R.string.hint_date));
                dateError.setVisibility(View.VISIBLE);
                return false;
            } else {
                dateError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Builds a new picker on each tap, opened on the last chosen date or on today if none has been
     * chosen yet.
     */
    public final void showDatePicker() {
        try {

            datePicker= new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {

                    // DatePicker months are zero-based, so selectedMonth+1 turns them into calendar
                    // months. The string is built month first because Date(String) reads slash
                    // dates as month/day/year. Picking 5 March 2024 gives selectedYear=2024,
                    // selectedMonth=2, selectedDay=5 and the string "3/5/2024".
                    String dateStr = (selectedMonth+1) + "/" + selectedDay +"/" + selectedYear;
                    Date date = new Date(dateStr);
                    // The Date parsed from the month-first string is printed again in the app's
                    // day-month-year pattern, and that text is what gets sent as field1.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatDmy);
                    String finalDate = simpleDateFormat.format(date);
                    dateInput.setText(finalDate);
                    // The zero-based month is stored as given, which is what the DatePickerDialog
                    // constructor expects when the picker is reopened.
                    year=selectedYear;
                    month=selectedMonth;
                    dayOfMonth=selectedDay;
                }
            }, year, month, dayOfMonth);
            datePicker.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checks only that something was typed. There is no numeric or range check here, and a lone
     * "0" has already been wiped by the watcher.
     */
    public final boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusField(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+"  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Compares the two trimmed strings exactly, so "500" and "500.0" do not match. The check icon
     * shows only while they match.
     */
    public final boolean validateConfirm() {
        try {
            if (!amountInput.getText().toString().trim().equals(confirmInput.getText().toString().trim())) {
                confirmCheck.setVisibility(View.GONE);
                confirmError.setText(getString(R.string.err_msg_confamount));
                confirmError.setVisibility(View.VISIBLE);
                focusField(confirmInput);
                return false;
            } else {
                confirmCheck.setVisibility(View.VISIBLE);
                confirmError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Builds the screen from the intent extras and stored session data, wires the listeners, and
     * seeds the date picker with today's date.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard is not shown as the window first appears. It
        // is set again at the end because focusField below switches it to always visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);

        // The context field is used by the popups and requests that run later, including those
        // built inside anonymous listeners.
        context = this;
        responseListener = this;
        this.prefs = new SessionStore(context);
        lookupUtil = new LookupUtil(context);

        this.progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request is in flight. In this
        // class only hideProgress, called from onRechargeResult, closes it.
        progressDialog.setCancelable(false);

        try {
            // The extras are read with plain casts. A value of another type throws
            // ClassCastException, which is logged while the fields keep whatever was already
            // assigned.
            final Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                serviceType = (String) extras.get(typeKey);
                operatorCode  = (String) extras.get(opCodeKey);
                iconUrl  = (String) extras.get(opIconKey);
                operatorName  = (String) extras.get(opNameKey);


            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // setting up layout components
        this.coordinatorLayout = findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.TITLE_INSURANCE_HOME));
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = findViewById(R.id.marqueetext);
        // A TextView scrolls as a marquee only when it is single-line and selected, so both calls
        // are needed for the notice to move.
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(prefs.buildNoticeHtml()));
        marqueeText.setSelected(true);

        //balance
        balanceText = findViewById(R.id.balance);
        // The balance is passed through Double before display, so a stored 150 shows as
        // rupeePrefix followed by "150.0".
        balanceText.setText(rupeePrefix+(Double.valueOf(prefs.getUserBalanceValue()).toString()));

        icon = findViewById(R.id.icon);


        // The loaded drawable is reused later as the icon of the confirmation popup.
        ImageLoader.load(icon, iconUrl, null);

        operatorText = findViewById(R.id.input_op);
        operatorText.setText(operatorName);


        numberInput = findViewById(R.id.input_number);
        // Gives the number field focus so typing starts there, while the soft input mode set at
        // the end of onCreate keeps the keyboard hidden until the user taps.
        focusField(numberInput);
        numberError = findViewById(R.id.errorNumber);


        dateInput = findViewById(R.id.input_date);
        dateError = findViewById(R.id.errorDate);

        // Today's date becomes the picker's starting point. The month stays zero-based, matching
        // what showDatePicker stores.
        calendar= Calendar.getInstance();
        dayOfMonth=calendar.get(Calendar.DAY_OF_MONTH) ;
        month=calendar.get(Calendar.MONTH);
        year=calendar.get(Calendar.YEAR);

        //amount
        amountInput = findViewById(R.id.input_amount);

        //error
        amountError = findViewById(R.id.errorinputAmount);
        //error
        confirmError = findViewById(R.id.errorinputConf);

        //amount conf
        confirmInput = findViewById(R.id.input_conf);
        confirmCheck = findViewById(R.id.icon_check);

        //button
        rechargeButton = findViewById(R.id.recharge);


        // set on click listeners
        findViewById(R.id.input_date).setOnClickListener(this);
        // Only the date field and the pay button are routed to onClick. The other fields react
        // through their FieldWatcher.
        findViewById(R.id.recharge).setOnClickListener(this);

        // add textwatchers on fields to monitor changes
        numberInput.addTextChangedListener(new InsuranceActivity.FieldWatcher(numberInput));
        amountInput.addTextChangedListener(new InsuranceActivity.FieldWatcher(amountInput));
        confirmInput.addTextChangedListener(new InsuranceActivity.FieldWatcher(confirmInput));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * The isShowing checks make hideProgress and showProgress safe to call repeatedly, and a
     * failed request still hides the dialog first thing in onRechargeResult.
     */
    public final void hideProgress() {
        if ( progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public final void showProgress() {
        if ( !progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Handles the reply from the request sent by submitRecharge. A null tag makes tag.equals
     * throw, which the catch logs with no popup shown, after the progress dialog has already been
     * hidden.
     */
    @Override
    public void onRechargeResult(final String tag, final String message, final RechargeResponse rechargeResponse) {
        try {

            hideProgress();

            // A "RECHARGE" tag with a null response falls through to the error dialog below,
            // which shows message.
            if (tag.equals("RECHARGE") && rechargeResponse != null) {
                PopupDialog.Builder builder = null;
                // Status matching is exact and case-sensitive. SUCCESS and PENDING share the green
                // success look, FAILED uses red, and any other status uses the yellow warning
                // look.
                if (rechargeResponse.getStatus().equals("SUCCESS")) {
                    // The balance returned with the reply replaces the stored one and is shown in
                    // the same Double-formatted way as in onCreate.
                    prefs.setUserBalance(rechargeResponse.getBalance());
                    balanceText.setText(rupeePrefix+(Double.valueOf(prefs.getUserBalanceValue()).toString()));

                    builder = new PopupDialog.Builder( this)
                            .setHeaderColor(Color.parseColor(greenColor))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(successGreenColor))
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
                    prefs.setUserBalance(rechargeResponse.getBalance());
                    balanceText.setText(rupeePrefix+(Double.valueOf(prefs.getUserBalanceValue()).toString()));

                    builder = new PopupDialog.Builder( this)
                            .setHeaderColor(Color.parseColor(greenColor))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(successGreenColor))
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
                    prefs.setUserBalance(rechargeResponse.getBalance());
                    balanceText.setText(rupeePrefix+(Double.valueOf(prefs.getUserBalanceValue()).toString()));

                    builder = new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(redColor))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(redColor))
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
                    // An unrecognised status leaves the stored balance unchanged and shows the
                    // status text itself as the title.
                    builder = new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(yellowColor))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(yellowColor))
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

                // After the popup, the entry fields are cleared. Each clear fires its
                // FieldWatcher, which hides the errors and resets the pay label. The date field is
                // not cleared, so the next payment keeps the last date.
                builder.show();
                numberInput.setText("");
                amountInput.setText("");
                confirmInput.setText("");
                confirmCheck.setVisibility(View.GONE);

            } else {

                // Error path, used for non-"RECHARGE" tags and for "RECHARGE" with a null
                // response. The fields are not cleared here, so the user can correct them and
                // retry.
                PopupDialog.Builder builder = null;
                // Both branches build the same dialog: any tag other than a usable "RECHARGE"
                // shows message under the oops title.
                if (tag.equals("ERROR")) {

                    builder = new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(yellowColor))
                            .setTitle(getString(R.string.oops))
                            .setMessage(message)
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(yellowColor))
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
                }else{

                    builder = new PopupDialog.Builder( this)
                            .setHeaderColor(Color.parseColor(yellowColor))
                            .setTitle(getString(R.string.oops))
                            .setMessage(message)
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(yellowColor))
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

                builder.show();
            }

        } catch (Exception e) {
            // Any failure while building the result popup is logged. The progress dialog was
            // already hidden before the failure point.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+"  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * requestFocus returns false when the view cannot take focus, and in that case the keyboard
     * mode is left as it was.
     */
    public final void focusField(View view) {

        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Dispatches taps from the date field and the pay button. The outer catch logs anything the
     * inner handling did not catch.
     */
    @Override
    public void onClick(final View view) {
        try {
            final int id = view.getId();
            switch (id) {
                case R.id.input_date:
                    showDatePicker();
                    break;

                case R.id.recharge:
                     try {
                         // The && chain stops at the first failing check, so only that field's
                         // message or popup appears. The order is operator, number, date, amount,
                         // then confirm amount.
                         if ((validateOperator() && validateNumber() && validateDate() && validateAmount() && validateConfirm())) {

                             new PopupDialog.Builder(context)
                                     .setHeaderColor(Color.parseColor(whiteColor))
                                     .setTitle(rechargePrefix + operatorName +" "+ numberInput.getText().toString().trim() +"\n"+rupeePrefix + amountInput.getText().toString().trim())
                                     .setMessage(getResources().getString(R.string.recharge_confirm))
                                     .setNegativeText(getResources().getString(R.string.cancel))
                                     .setNegativeColor(Color.parseColor(greyColor))
                                     .setPositiveText(getResources().getString(R.string.Continue))
                                     .setPositiveColor(Color.parseColor(successGreenColor))
                                     .setStyle(DialogStyle.POP)
                                     .setCancelable(false)
                                     .setIcon(icon.getDrawable(), IconVisibility.Visible)
                                     .setPositiveAction(new DialogAction() {
                                         @Override
                                         public void onAction() {
                                             // The date text is sent as field1 and field2 is
                                             // always empty. The values are read again when the
                                             // user confirms, not when the popup is built.
                                             submitRecharge(numberInput.getText().toString().trim(),amountInput.getText().toString().trim(), operatorCode,dateInput.getText().toString().trim(),"");

                                         }
                                     })
                                     .setNegativeAction(new DialogAction() {
                                         @Override
                                         public void onAction() {
                                             // Cancelling clears the number and both amounts. The
                                             // watchers then hide errors and reset the pay label,
                                             // while the date stays.
                                             numberInput.setText("");
                                             amountInput.setText("");
                                             confirmInput.setText("");
                                             confirmCheck.setVisibility(View.GONE);
                                         }
                                     })
                                     .show();
                         }

                         // The keyboard is hidden after every tap on pay, whether or not
                         // validation passed, which overrides the always-visible mode that a
                         // failing check may have set through focusField.
                         final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                         imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                         getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                     } catch (Exception e) {
                         e.printStackTrace();
                         FirebaseCrashlytics.getInstance().log(TAG+"  rechclk()");
                         FirebaseCrashlytics.getInstance().recordException(e);
                     }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+"  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends one payment request when a connection is available, and otherwise shows an offline
     * popup without showing the progress dialog.
     */
    public final void submitRecharge(String mobileNumber, String amount, String code,String field1,String field2) {
        try {
            if (ServiceHolder.sessionManager.isConnected(context)) {

                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                // put the parameters and submit the request
                final Map<String, String> params = new HashMap<>();

                // The parameter names come from the session store rather than constants, and the
                // API token is sent as the first of them.
                params.put(this.prefs.getParamApi(), this.prefs.getUserApiToken());
                params.put(this.prefs.getParamMobileNumber(), mobileNumber);
                params.put(this.prefs.getParamCode(), code);
                params.put(this.prefs.getParamAmount(), amount);
                params.put(this.prefs.getParamField1(), field1);
                params.put(this.prefs.getParamField2(), field2);
                // The format entry takes its value from the session store along with the other
                // request settings.
                params.put(this.prefs.getParamFormat(), this.prefs.getParamJsonFile());

                // The reply arrives in onRechargeResult through responseListener, which onCreate
                // sets to this activity. The URL is the three stored parts joined with no
                // separator.
                RechargeHistoryRequest.getInstance(context).sendRequest(responseListener, prefs.getDomain() + prefs.getV5Value()+prefs.getUserCall(), params);
            }else {

                // With no connection, nothing is sent and the fields keep their values for a
                // retry.
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(yellowColor))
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

                // Ends the method after the offline popup so no request is attempted.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+"  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
