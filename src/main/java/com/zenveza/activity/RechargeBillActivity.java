/*
 * Runs a pay screen for one operator. The launching intent names the operator, and onCreate shapes
 * the form from that operator's active entry in AppCache.providerList: number length, amount
 * range, up to two extra fields shown as a text box or a pick list, and whether a bill must be
 * fetched first. The view-bill and recharge taps run a chain of validators and, if all pass, send
 * a form map through BillRequestSender or RechargeHistoryRequest. Replies return to this activity
 * through onResult and onRechargeResult, which update the bill panel, amount fields and balance.
 * Everything depends on the views, flags and stores that onCreate sets up.
 */
package com.zenveza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.zenveza.R;

import app.api.BillRequestSender;
import app.api.RechargeHistoryRequest;

import app.core.AppConstants;
import app.core.LookupUtil;
import app.core.ServiceHolder;

import app.prefs.SessionStore;

import dialog.DialogAction;
import dialog.DialogStyle;
import dialog.IconVisibility;
import dialog.PopupDialog;

import androidx.core.content.ContextCompat;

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
 * Serves as its own click listener and as the callback for both requests, so all input handling
 * and reply handling runs on this one instance and shares its fields.
 */
public class RechargeBillActivity extends BaseActivity implements View.OnClickListener, BillCallback, RechargeCallback {
    public static final String TAG = RechargeBillActivity.class.getSimpleName();
    /**
     * Created in onCreate. It supplies the request parameter names, the API token, the domain and
     * URL path parts, the notice banner HTML and the stored balance.
     */
    public SessionStore sessionStore;
    public LookupUtil lookupUtil;
    /**
     * Points at this activity from onCreate onward and is handed to BillRequestSender in
     * fetchBill.
     */
    public RechargeCallback billCallback;
    /**
     * Points at this activity from onCreate onward and is handed to RechargeHistoryRequest in
     * sendRechargeRequest.
     */
    public BillCallback rechargeCallback;
    public Context context;
    /**
     * Made non-cancelable in onCreate. showProgress opens it before each request, and both result
     * handlers close it first, so it stays up until a reply arrives.
     */
    public ProgressDialog progressDialog;
    public TextView marqueeText;
    public ImageView operatorIcon;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Starts as "Recharge" and is replaced by the intent extra when extras are present.
     */
    public String serviceType = "Recharge";
    /**
     * operatorCode is the key that selects this operator's entries from providerList,
     * providerFieldOneList and providerFieldTwoList. It is also sent as the code parameter. It
     * stays empty if the intent carries no extras.
     */
    public String operatorLabel = "", operatorCode = "", operatorIconUrl = "";
    public TextView inputOp, balanceText;
    public EditText inputPostpaidNumber;
    public TextView errorPostpaidNumber;
    /**
     * Inclusive bounds on the trimmed length of the number, for example 1 to 9 by default. They
     * are replaced by the matching provider entry's limits in onCreate.
     */
    public int minLength = 1;
    public int maxLength = 9;
    public EditText inputAmount;
    public TextView errorInputAmount, errorInputConf;
    public EditText inputConfirm;
    public Button rechargeButton;
    public ImageView checkIcon;
    public Toolbar toolbar;
    public String toolbarTitle = "Pay";
    /**
     * Inclusive bounds, compared as doubles by validateAmount. The defaults apply only when no
     * active provider entry matches operatorCode.
     */
    public int minAmount = 1;
    public int maxAmount = 100000;
    /**
     * Labels of the bill panel. onResult fills them from the first entry of
     * AppCache.billDetailsList after a bill fetch.
     */
    public TextView caText, billCustName, billNumber, billAmount, billDate, billPeriod, billStatus, billDue, billMax;
    public TextView acceptPaymentText, partPaymentText;
    public LinearLayout dropdownOneLayout, dropdownTwoLayout;
    public EditText dropdownOneInput, dropdownTwoInput;
    public TextView ifscSelectText;
    /**
     * True when the provider entry asks for a bill fetch. The layout then starts with only the
     * view-bill button and the amount rows hidden.
     */
    public boolean isViewBillMode = false;
    /**
     * For each extra field, onCreate sets enabled together with exactly one of dropdown or
     * textbox. A field with no matching provider mode keeps all three false. The click handlers
     * pick which value to send from these flags.
     */
    public boolean isFieldOneEnabled = false;
    public boolean isFieldOneDropdown = false;
    public boolean isFieldOneTextbox = false;
    public boolean isFieldTwoEnabled = false;
    public boolean isFieldTwoDropdown = false;
    public boolean isFieldTwoTextbox = false;
    public LinearLayout fieldOneLayout, fieldTwoLayout;
    public EditText inputFieldOne, inputFieldTwo;
    public TextView errorFieldOne, errorFieldTwo;
    /**
     * Set only in the enabled branches of onCreate. A required field is checked by
     * validateFieldOne/Two in textbox mode and by validateDropdownOne/Two in dropdown mode.
     */
    public boolean isFieldOneRequired = false;
    public boolean isFieldTwoRequired = false;
    /**
     * The provider's label for each dropdown field. It serves as the search hint in the dialog, as
     * the input hint, and as the popup message when a required dropdown is left empty.
     */
    public String fieldOneHint = "", fieldTwoHint = "";
    /**
     * Names of this operator's entries, rebuilt from the cache by populateDropdownOne/Two. While
     * the user types a search, each list holds only the matching names.
     */
    public ArrayList<String> dropdownOneItems;
    public ArrayList<String> dropdownTwoItems;
    /**
     * Shared by both dropdown dialogs. Each call to showDropdownOne or showDropdownTwo rebinds
     * these fields to its own newly inflated view.
     */
    public ArrayAdapter<String> dropdownAdapter;
    public ListView dropdownList;
    public EditText searchField;
    /**
     * The value of the tapped cache entry. It is sent in place of the displayed name when a field
     * is in dropdown mode, and stays null until a row is tapped.
     */
    public String selectedOneValue, selectedTwoValue;

    public AlertDialog.Builder alertBuilder;

    /**
     * Each message starts as "invalid " and gets the provider's label appended in onCreate. For
     * example, a number label "Consumer Number" gives "invalid Consumer Number".
     */
    public String errorNumberMsg = "invalid ";
    public String errorFieldOneMsg = "invalid ";
    public String errorFieldTwoMsg = "invalid ";
    public String errorAmountMsg = "invalid ";

    /**
     * Opens a searchable list of this operator's field-one choices. The choice takes effect when
     * the user taps a row, not when they press Select. The Select and Cancel buttons have empty
     * handlers and only let AlertDialog close the dialog. Any exception while building the dialog
     * is logged to Crashlytics and no dialog appears.
     */
    public void showDropdownOne(Context context) {
        try {
            View dropView = View.inflate(context, R.layout.abc_unit, null);
            // Fills dropdownOneItems before the adapter is built on the next lines, because the
            // adapter wraps that exact list object.
            populateDropdownOne();

            ifscSelectText = dropView.findViewById(R.id.ifsc_select);
            dropdownList = dropView.findViewById(R.id.banklist);
            dropdownAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, dropdownOneItems);
            searchField = dropView.findViewById(R.id.search_field);
            searchField.setHint(fieldOneHint);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // An empty search box rebuilds the full list for the operator and shows it
                    // again, which undoes any earlier filtering.
                    if (charSequence.length() == 0) {
                        populateDropdownOne();
                        dropdownList.setAdapter(new ArrayAdapter<>(RechargeBillActivity.this.context, android.R.layout.simple_list_item_1, dropdownOneItems));
                    } else {
                        // The full list is rebuilt from the cache on each keystroke, so the filter
                        // always starts from every name. For example, if "ab" matches "ABC Bank"
                        // and the user deletes back to "a", "XYZ Bank" is not shown, but "Axis
                        // Bank" reappears.
                        populateDropdownOne();
                        ArrayList<String> filteredItems = new ArrayList<>(dropdownOneItems.size());
                        String item;
                        for (int i = 0; i < dropdownOneItems.size(); i++) {
                            item = dropdownOneItems.get(i);
                            // Both the item name and the typed text are lowercased, so typing
                            // "Abc" matches "ABC Branch".
                            if (item.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                filteredItems.add(item);
                            }
                        }
                        // The filtered list replaces dropdownOneItems. The click listener reads
                        // dropdownOneItems.get(position), so the tapped position lines up with the
                        // rows as currently shown.
                        dropdownOneItems.clear();
                        dropdownOneItems = filteredItems;
                        dropdownList.setAdapter(new ArrayAdapter<>(RechargeBillActivity.this.context, android.R.layout.simple_list_item_1, dropdownOneItems));
                    }
                    dropdownAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            dropdownList.setAdapter(dropdownAdapter);
            dropdownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // If the cache list is null or empty, a tap does nothing and the earlier
                    // selection stays in place.
                    if (AppCache.providerFieldOneList != null && AppCache.providerFieldOneList.size() > 0) {
                        for (int i = 0; i < AppCache.providerFieldOneList.size(); i++) {
                            // The tap position indexes the filtered list. The name is then looked
                            // up among this operator's entries in the cache, and the first equal
                            // name wins.
                            if (AppCache.providerFieldOneList.get(i).getOperatorCode().equals(operatorCode) && AppCache.providerFieldOneList.get(i).getName().equals(dropdownOneItems.get(position))) {
                                // The visible input gets the name, which is what
                                // validateDropdownOne checks. selectedOneValue gets the value,
                                // which is what the requests send. The value is also shown in the
                                // dialog's label.
                                dropdownOneInput.setText(AppCache.providerFieldOneList.get(i).getName());
                                selectedOneValue = AppCache.providerFieldOneList.get(i).getValue();
                                ifscSelectText.setText(AppCache.providerFieldOneList.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });
            // The builder is kept in alertBuilder, which both dropdown dialogs overwrite. The
            // dialog closes on either button with no other effect.
            alertBuilder = new AlertDialog.Builder(context).setView(dropView)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
            AlertDialog dropdownDialog = alertBuilder.create();
            dropdownDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Works the same way as showDropdownOne, but for field two. It reads
     * AppCache.providerFieldTwoList, uses fieldTwoHint for the search hint, and writes
     * dropdownTwoInput and selectedTwoValue.
     */
    public void showDropdownTwo(Context context) {
        try {
            View dropView = View.inflate(context, R.layout.abc_unit, null);
            populateDropdownTwo();
            ifscSelectText = dropView.findViewById(R.id.ifsc_select);
            dropdownList = dropView.findViewById(R.id.banklist);
            dropdownAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, dropdownTwoItems);
            searchField = dropView.findViewById(R.id.search_field);
            searchField.setHint(fieldTwoHint);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // An empty search box rebuilds the full list for the operator and shows it
                    // again.
                    if (charSequence.length() == 0) {
                        populateDropdownTwo();
                        dropdownList.setAdapter(new ArrayAdapter<>(RechargeBillActivity.this.context, android.R.layout.simple_list_item_1, dropdownTwoItems));
                    } else {
                        // The list is rebuilt from the cache before each filter pass. Matching is
                        // a substring test on lowercased text, so the typed order of characters
                        // matters but their case does not.
                        populateDropdownTwo();
                        ArrayList<String> filteredItems = new ArrayList<>(dropdownTwoItems.size());
                        for (int i = 0; i < dropdownTwoItems.size(); i++) {
                            String item = dropdownTwoItems.get(i);
                            if (item.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                filteredItems.add(item);
                            }
                        }
                        // The list is swapped for the filtered one so that the tapped position
                        // indexes the rows as shown.
                        dropdownTwoItems.clear();
                        dropdownTwoItems = filteredItems;
                        dropdownList.setAdapter(new ArrayAdapter<>(RechargeBillActivity.this.context, android.R.layout.simple_list_item_1, dropdownTwoItems));
                    }
                    dropdownAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            dropdownList.setAdapter(dropdownAdapter);
            dropdownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    if (AppCache.providerFieldTwoList != null && AppCache.providerFieldTwoList.size() > 0) {
                        for (int i = 0; i < AppCache.providerFieldTwoList.size(); i++) {
                            // The lookup is by name among this operator's entries, and the first
                            // match wins. selectedTwoValue gets the item's value and
                            // dropdownTwoInput its name; validateDropdownTwo checks the name.
                            if (AppCache.providerFieldTwoList.get(i).getOperatorCode().equals(operatorCode) && AppCache.providerFieldTwoList.get(i).getName().equals(dropdownTwoItems.get(position))) {
                                dropdownTwoInput.setText(AppCache.providerFieldTwoList.get(i).getName());
                                selectedTwoValue = AppCache.providerFieldTwoList.get(i).getValue();
                                ifscSelectText.setText(AppCache.providerFieldTwoList.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });
            // Both buttons have empty handlers, so they only close the dialog. The selection was
            // already applied by the row tap.
            alertBuilder = new AlertDialog.Builder(context).setView(dropView)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
            AlertDialog dropdownDialog = alertBuilder.create();
            dropdownDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Replaces dropdownOneItems with a new list of the names whose operator code equals
     * operatorCode, in cache order. A null or empty cache, or an unmatched code, leaves an empty
     * list rather than null.
     */
    public final void populateDropdownOne() {
        dropdownOneItems = new ArrayList<>();
        if (AppCache.providerFieldOneList != null && AppCache.providerFieldOneList.size() > 0) {
            int counter = 0;
            for (int i = 0; i < AppCache.providerFieldOneList.size(); i++) {
                if (AppCache.providerFieldOneList.get(i).getOperatorCode().equals(operatorCode)) {
                    // counter always equals the list's current size, so add(counter, ...) appends.
                    // Two entries named "A" and then "B" come out as [A, B].
                    dropdownOneItems.add(counter, AppCache.providerFieldOneList.get(i).getName());
                    counter++;
                }
            }
        }
    }

    /**
     * The same as populateDropdownOne, but it filters AppCache.providerFieldTwoList into a new
     * dropdownTwoItems list.
     */
    public final void populateDropdownTwo() {
        dropdownTwoItems = new ArrayList<>();
        if (AppCache.providerFieldTwoList != null && AppCache.providerFieldTwoList.size() > 0) {
            int counter = 0;
            for (int i = 0; i < AppCache.providerFieldTwoList.size(); i++) {
                if (AppCache.providerFieldTwoList.get(i).getOperatorCode().equals(operatorCode)) {
                    dropdownTwoItems.add(counter, AppCache.providerFieldTwoList.get(i).getName());
                    counter++;
                }
            }
        }
    }

    /**
     * Shows progress and sends the bill request; onResult closes the progress. When offline,
     * nothing is sent and only a notice is shown. Parameter names and the URL parts come from
     * SessionStore at run time.
     */
    public final void fetchBill(String payNumber, String payCode, String field1, String field2) {
        // When the connectivity check fails, the else branch shows a notice, no request is made,
        // and the progress dialog is never opened.
        try {
            if (ServiceHolder.sessionManager.isConnected(context)) {
                progressDialog.setMessage("Please wait...");
                showProgress();
                // Parameter names come from SessionStore, so the server's field names are not
                // fixed in this class. If two of them returned the same name, the later put would
                // replace the earlier value.
                Map<String, String> params = new HashMap<>();
                params.put(sessionStore.getParamApi(), sessionStore.getUserApiToken());
                params.put(sessionStore.getParamMobileNumber(), payNumber);
                params.put(sessionStore.getParamCode(), payCode);
                params.put(sessionStore.getParamField1(), field1);
                params.put(sessionStore.getParamField2(), field2);
                // This adds the format parameter with the value SessionStore supplies, alongside
                // the bill fields.
                params.put(sessionStore.getParamFormat(), sessionStore.getParamJsonFile());
                // The URL is the domain followed by the bill-fetch path, joined with no separator,
                // so any slash must already be part of one of the two strings.
                BillRequestSender.getInstance(context).sendRequest(billCallback, sessionStore.getDomain() + sessionStore.getBillFetchPath(), params);
            } else {
                // The popup's positive and negative actions are both empty, so it only tells the
                // user that there is no connection.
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
                        }).setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        }).show();
            }
        } catch (Exception e) {
            // Any exception while building or sending is logged with a tag suffix and swallowed.
            // If it happens after showProgress, the progress dialog stays open.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " GETALOP");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Closing only when the dialog is showing makes repeated calls harmless. progressDialog must
     * already exist, which onCreate ensures.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Same as fetchBill, plus the amount. It posts to domain plus the V5 and user-call parts, and
     * the result arrives in onRechargeResult.
     */
    public final void sendRechargeRequest(String payNumber, String amount, String payCode, String field1, String field2) {
        // The caller passes trimmed text, and the field values follow from the mode flags in
        // onClick.
        try {
            if (ServiceHolder.sessionManager.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(sessionStore.getParamApi(), sessionStore.getUserApiToken());
                params.put(sessionStore.getParamMobileNumber(), payNumber);
                // The amount is sent as the user's trimmed text, not as a parsed number. For
                // example, "150.50" goes out exactly as "150.50".
                params.put(sessionStore.getParamAmount(), amount);
                params.put(sessionStore.getParamCode(), payCode);
                params.put(sessionStore.getParamField1(), field1);
                params.put(sessionStore.getParamField2(), field2);
                params.put(sessionStore.getParamFormat(), sessionStore.getParamJsonFile());
                // The URL is the domain, the V5 part and the user-call part joined with no
                // separators. The reply comes back through rechargeCallback, which is this
                // activity.
                RechargeHistoryRequest.getInstance(context).sendRequest(rechargeCallback, sessionStore.getDomain() + sessionStore.getV5Value() + sessionStore.getUserCall(), params);
            } else {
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
     * Asks the soft keyboard to stay visible, but only when the view actually took focus. The
     * validators use this to move the user to the field that failed.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The guard means that calling this while the dialog is already up does not show it again.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Rejects empty text and values outside minAmount..maxAmount. On failure it shows
     * errorAmountMsg under the field and moves focus there. On success it hides the error and
     * returns true.
     */
    public final boolean validateAmount() {
        try {
            // The amount is parsed as a double, so decimals are allowed. With minAmount 10 and
            // maxAmount 5000, "9.99" fails the lower check, "10" and "5000" pass, and "5000.5"
            // fails the upper check.
            if (inputAmount.getText().toString().trim().length() < 1) {
                errorInputAmount.setText(errorAmountMsg);
                errorInputAmount.setVisibility(View.VISIBLE);
                focusView(inputAmount);
                return false;
            } else if (Double.parseDouble(inputAmount.getText().toString().trim()) < minAmount) {
                errorInputAmount.setText(errorAmountMsg);
                errorInputAmount.setVisibility(View.VISIBLE);
                focusView(inputAmount);
                return false;
            } else if (Double.parseDouble(inputAmount.getText().toString().trim()) > maxAmount) {
                errorInputAmount.setText(errorAmountMsg);
                errorInputAmount.setVisibility(View.VISIBLE);
                focusView(inputAmount);
                return false;
            } else {
                errorInputAmount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Text that is not a number, such as "1,000", makes parseDouble throw. The error is
            // shown here without moving focus, and the method returns false.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
            errorInputAmount.setText(errorAmountMsg);
            errorInputAmount.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    /**
     * Requires the amount and the confirmation to be the same text after trimming. A match shows
     * the check icon, and a mismatch hides it and shows errorAmountMsg under the confirmation
     * field.
     */
    public final boolean validateConfirm() {
        try {
            // This is a string comparison, not a numeric one. For example, "100" against "100.00"
            // fails, while "100 " against "100" passes after trimming.
            if (!inputAmount.getText().toString().trim().equals(inputConfirm.getText().toString().trim())) {
                checkIcon.setVisibility(View.GONE);
                errorInputConf.setText(errorAmountMsg);
                errorInputConf.setVisibility(View.VISIBLE);
                focusView(inputConfirm);
                return false;
            } else {
                checkIcon.setVisibility(View.VISIBLE);
                errorInputConf.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Checks only the length of the trimmed number against minLength..maxLength, inclusive. Digits
     * and letters are not checked here; the input type set in onCreate limits what the keyboard
     * offers.
     */
    public final boolean validatePostpaidNumber() {
        try {
            // With minLength 10 and maxLength 10, "98765" fails the first test and an 11-character
            // entry fails the second. The defaults of 1..9 reject a 10-character number.
            if (inputPostpaidNumber.getText().toString().trim().length() < minLength) {
                errorPostpaidNumber.setText(errorNumberMsg);
                errorPostpaidNumber.setVisibility(View.VISIBLE);
                focusView(inputPostpaidNumber);
                return false;
            } else if (inputPostpaidNumber.getText().toString().trim().length() > maxLength) {
                errorPostpaidNumber.setText(errorNumberMsg);
                errorPostpaidNumber.setVisibility(View.VISIBLE);
                focusView(inputPostpaidNumber);
                return false;
            } else {
                // Focus is requested on success as well, so after a valid number the cursor stays
                // in the number field.
                errorPostpaidNumber.setVisibility(View.GONE);
                focusView(inputPostpaidNumber);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * Requires a non-empty operatorCode. A code that came through the intent as null or empty gets
     * the "select operator again" popup, and the caller stops its chain.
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
                        }).setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        }).show();
                // The popup's actions are empty, so the user must go back and pick an operator to
                // get past this check.
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // This line is reached only when building the popup throws, and it also counts as a
        // failure.
        return false;
    }

    /**
     * Runs only when the field is a required text box. Whitespace alone counts as empty.
     */
    public final boolean validateFieldOne() {
        try {
            // When the field is not required or is in dropdown mode, the method returns true at
            // once. Dropdown mode is checked by validateDropdownOne instead.
            if (isFieldOneRequired && isFieldOneTextbox) {
                if (inputFieldOne.getText().toString().trim().length() < 1) {
                    errorFieldOne.setText(errorFieldOneMsg);
                    errorFieldOne.setVisibility(View.VISIBLE);
                    focusView(inputFieldOne);
                    return false;
                } else {
                    errorFieldOne.setVisibility(View.GONE);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VTO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * The same as validateFieldOne, but for field two. It checks only when field two is required
     * and in textbox mode, and it shows errorFieldTwoMsg and focuses inputFieldTwo when the field
     * is blank.
     */
    public final boolean validateFieldTwo() {
        try {
            if (isFieldTwoRequired && isFieldTwoTextbox) {
                if (inputFieldTwo.getText().toString().trim().length() < 1) {
                    errorFieldTwo.setText(errorFieldTwoMsg);
                    errorFieldTwo.setVisibility(View.VISIBLE);
                    focusView(inputFieldTwo);
                    return false;
                } else {
                    errorFieldTwo.setVisibility(View.GONE);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Applies only to a required field one in dropdown mode. It fails with a popup that shows
     * fieldOneHint as the message. It never moves focus, because the dropdown input is filled only
     * through the dialog.
     */
    public final boolean validateDropdownOne() {
        try {
            if (isFieldOneRequired && isFieldOneDropdown) {
                // The check looks at the visible name written by the row tap, not at
                // selectedOneValue.
                if (dropdownOneInput.getText().toString().trim().length() < 1) {
                    new PopupDialog.Builder(context)
                            .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                            .setTitle(getString(R.string.oops))
                            .setMessage(fieldOneHint)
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
                            }).show();
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * The same as validateDropdownOne, but for field two. A required dropdown left empty shows
     * fieldTwoHint in a popup and returns false.
     */
    public final boolean validateDropdownTwo() {
        try {
            if (isFieldTwoRequired && isFieldTwoDropdown) {
                // Only a tapped row sets this text, so an empty value here means no row was chosen
                // since the screen opened.
                if (dropdownTwoInput.getText().toString().trim().length() < 1) {
                    new PopupDialog.Builder(context)
                            .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                            .setTitle(getString(R.string.oops))
                            .setMessage(fieldTwoHint)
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
                            }).show();
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Routes clicks by view id. The two search buttons open the pick-list dialogs. The recharge
     * button validates the form, asks for confirmation, then sends. The view-bill button validates
     * only what a bill fetch needs, then fetches. Each branch catches its own exceptions, so one
     * failure does not stop the rest of the handler.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {

                // The dialog opens only when the cache has entries for field one, so a tap does
                // nothing before that list is loaded.
                case R.id.search:
                    try {
                        if (AppCache.providerFieldOneList != null && AppCache.providerFieldOneList.size() > 0) {
                            showDropdownOne(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.search_two:
                    try {
                        if (AppCache.providerFieldTwoList != null && AppCache.providerFieldTwoList.size() > 0) {
                            showDropdownTwo(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // The validators run in a fixed order, and the first failure stops the chain. Only
                // one error is raised per tap. For example, a short number is reported before an
                // empty amount is ever checked.
                case R.id.recharge:
                    try {
                        if (validateOperator()) {
                            if (validatePostpaidNumber()) {
                                if (validateDropdownOne()) {
                                    if (validateFieldOne()) {
                                        if (validateDropdownTwo()) {
                                            if (validateFieldTwo()) {
                                                if (validateAmount()) {
                                                    if (validateConfirm()) {
                                                        // The title joins the recharge prefix, the operator
                                                        // label, the number and the amount. The popup uses
                                                        // the operator icon already loaded in onCreate.
                                                        new PopupDialog.Builder(this)
                                                                .setHeaderColor(Color.parseColor(AppConstants.whiteColor))
                                                                .setTitle(AppConstants.rechargePrefix + operatorLabel + " " + inputPostpaidNumber.getText().toString().trim() + "  " + AppConstants.rupeePrefix + inputAmount.getText().toString().trim())
                                                                .setMessage(getResources().getString(R.string.recharge_confirm))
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

                                                                        // The field values are read when Continue is tapped.
                                                                        // A dropdown field sends the value of the selected
                                                                        // entry, a textbox field sends its trimmed text, and
                                                                        // a disabled field sends an empty string.
                                                                        if (isFieldOneEnabled && isFieldTwoEnabled) {
                                                                            if (isFieldOneDropdown && isFieldTwoDropdown) {
                                                                                // In this case both fields are dropdowns, so both
                                                                                // selected values are sent rather than the names
                                                                                // shown on screen.
                                                                                sendRechargeRequest(inputPostpaidNumber.getText().toString().trim(), inputAmount.getText().toString().trim(), operatorCode, selectedOneValue, selectedTwoValue);
                                                                            } else if (isFieldOneDropdown && isFieldTwoTextbox) {
                                                                                sendRechargeRequest(inputPostpaidNumber.getText().toString().trim(), inputAmount.getText().toString().trim(), operatorCode, selectedOneValue, inputFieldTwo.getText().toString().trim());
                                                                            } else if (isFieldOneTextbox && isFieldTwoDropdown) {
                                                                                sendRechargeRequest(inputPostpaidNumber.getText().toString().trim(), inputAmount.getText().toString().trim(), operatorCode, inputFieldOne.getText().toString().trim(), selectedTwoValue);
                                                                            } else if (isFieldOneTextbox && isFieldTwoTextbox) {
                                                                                sendRechargeRequest(inputPostpaidNumber.getText().toString().trim(), inputAmount.getText().toString().trim(), operatorCode, inputFieldOne.getText().toString().trim(), inputFieldTwo.getText().toString().trim());
                                                                            }
                                                                        } else if (isFieldOneEnabled) {
                                                                            if (isFieldOneTextbox) {
                                                                                // Only field one is enabled, so field two goes out
                                                                                // empty.
                                                                                sendRechargeRequest(inputPostpaidNumber.getText().toString().trim(), inputAmount.getText().toString().trim(), operatorCode, inputFieldOne.getText().toString().trim(), "");
                                                                            } else if (isFieldOneDropdown) {
                                                                                sendRechargeRequest(inputPostpaidNumber.getText().toString().trim(), inputAmount.getText().toString().trim(), operatorCode, selectedOneValue, "");
                                                                            } else {
                                                                                // This branch sends both fields empty. Given how
                                                                                // onCreate sets the flags, an enabled field always
                                                                                // has one of the two modes.
                                                                                sendRechargeRequest(inputPostpaidNumber.getText().toString().trim(), inputAmount.getText().toString().trim(), operatorCode, "", "");
                                                                            }
                                                                        } else if (isFieldTwoEnabled) {
                                                                            if (isFieldTwoTextbox) {
                                                                                sendRechargeRequest(inputPostpaidNumber.getText().toString().trim(), inputAmount.getText().toString().trim(), operatorCode, "", inputFieldTwo.getText().toString().trim());
                                                                            } else if (isFieldTwoDropdown) {
                                                                                sendRechargeRequest(inputPostpaidNumber.getText().toString().trim(), inputAmount.getText().toString().trim(), operatorCode, "", selectedTwoValue);
                                                                            } else {
                                                                                sendRechargeRequest(inputPostpaidNumber.getText().toString().trim(), inputAmount.getText().toString().trim(), operatorCode, "", "");
                                                                            }
                                                                        } else {
                                                                            sendRechargeRequest(inputPostpaidNumber.getText().toString().trim(), inputAmount.getText().toString().trim(), operatorCode, "", "");
                                                                        }
                                                                    }
                                                                }).setNegativeAction(new DialogAction() {
                                                                    // Cancel clears the number, amount and confirmation
                                                                    // and hides the check icon. The user starts the form
                                                                    // over, while field one, field two and the operator
                                                                    // stay as they were.
                                                                    @Override
                                                                    public void onAction() {
                                                                        // These setText calls fire each field's FieldWatcher
                                                                        // with empty text, which hides the errors under them
                                                                        // and resets the button label.
                                                                        inputPostpaidNumber.setText("");
                                                                        inputAmount.setText("");
                                                                        inputConfirm.setText("");
                                                                        checkIcon.setVisibility(View.GONE);
                                                                    }
                                                                }).show();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The keyboard is hidden after every recharge tap, including taps where a
                        // validator failed and just asked for focus.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                // A bill fetch needs no amount. Only the operator, the number and the enabled
                // extra fields are validated, and then fetchBill runs. The branches mirror the
                // mode matrix used by the recharge path.
                case R.id.view_bill:
                    try {
                        // The branch is chosen from the mode flags, so only validators that fit
                        // the field's mode run. For example, a dropdown field one is never checked
                        // as a text box.
                        if (isFieldOneEnabled && isFieldTwoEnabled) {
                            if (isFieldOneDropdown && isFieldTwoDropdown) {
                                if (validateOperator()) {
                                    if (validatePostpaidNumber()) {
                                        if (validateDropdownOne()) {
                                            if (validateDropdownTwo()) {
                                                fetchBill(inputPostpaidNumber.getText().toString().trim(), operatorCode, selectedOneValue, selectedTwoValue);
                                            }
                                        }
                                    }
                                }
                            } else if (isFieldOneDropdown && isFieldTwoTextbox) {
                                if (validateOperator()) {
                                    if (validatePostpaidNumber()) {
                                        if (validateDropdownOne()) {
                                            if (validateFieldTwo()) {
                                                fetchBill(inputPostpaidNumber.getText().toString().trim(), operatorCode, selectedOneValue, inputFieldTwo.getText().toString().trim());
                                            }
                                        }
                                    }
                                }
                            } else if (isFieldOneTextbox && isFieldTwoDropdown) {
                                if (validateOperator()) {
                                    if (validatePostpaidNumber()) {
                                        if (validateFieldOne()) {
                                            if (validateDropdownTwo()) {
                                                fetchBill(inputPostpaidNumber.getText().toString().trim(), operatorCode, inputFieldOne.getText().toString().trim(), selectedTwoValue);
                                            }
                                        }
                                    }
                                }
                            } else if (isFieldOneTextbox && isFieldTwoTextbox) {
                                if (validateOperator()) {
                                    if (validatePostpaidNumber()) {
                                        if (validateFieldOne()) {
                                            if (validateFieldTwo()) {
                                                fetchBill(inputPostpaidNumber.getText().toString().trim(), operatorCode, inputFieldOne.getText().toString().trim(), inputFieldTwo.getText().toString().trim());
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (isFieldOneEnabled) {
                            if (isFieldOneDropdown) {
                                if (validateOperator()) {
                                    if (validatePostpaidNumber()) {
                                        if (validateDropdownOne()) {
                                            fetchBill(inputPostpaidNumber.getText().toString().trim(), operatorCode, selectedOneValue, "");
                                        }
                                    }
                                }
                            } else if (isFieldOneTextbox) {
                                if (validateOperator()) {
                                    if (validatePostpaidNumber()) {
                                        if (validateFieldOne()) {
                                            fetchBill(inputPostpaidNumber.getText().toString().trim(), operatorCode, inputFieldOne.getText().toString().trim(), "");
                                        }
                                    }
                                }
                            }
                        } else if (isFieldTwoEnabled) {
                            if (isFieldTwoDropdown) {
                                if (validateOperator()) {
                                    if (validatePostpaidNumber()) {
                                        if (validateDropdownTwo()) {
                                            fetchBill(inputPostpaidNumber.getText().toString().trim(), operatorCode, "", selectedTwoValue);
                                        }
                                    }
                                }
                            } else if (isFieldTwoTextbox) {
                                if (validateOperator()) {
                                    if (validatePostpaidNumber()) {
                                        if (validateFieldTwo()) {
                                            fetchBill(inputPostpaidNumber.getText().toString().trim(), operatorCode, "", inputFieldTwo.getText().toString().trim());
                                        }
                                    }
                                }
                            }
                        } else {
                            // With no extra fields enabled, the bill request sends both field
                            // values as empty strings.
                            if (validateOperator()) {
                                if (validatePostpaidNumber()) {
                                    fetchBill(inputPostpaidNumber.getText().toString().trim(), operatorCode, "", "");
                                }
                            }
                        }
                        // The keyboard is hidden after every view-bill tap, whether or not the
                        // request was sent.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputPostpaidNumber.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * Sets up the screen in this order: window mode, layout, stores and the progress dialog; then
     * the intent extras; then views and listeners; and last the provider-driven form settings. The
     * later steps rely on operatorCode, which comes from the extras. A failure in the provider
     * section is logged and leaves the default limits and hidden extra fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keyboard is kept hidden as the screen opens. The mode is set again after the
        // watchers are attached below.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rechargebill);
        context = this;
        // Both callbacks point at this activity, so responses land in onResult and
        // onRechargeResult.
        billCallback = this;
        rechargeCallback = this;
        sessionStore = new SessionStore(context);
        lookupUtil = new LookupUtil(context);
        // The progress dialog is built here, so showProgress and dismissProgress are only safe
        // once onCreate has run.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        try {
            // Each extra is cast to String, and a missing key yields null. A null operatorCode is
            // caught later by validateOperator.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                serviceType = (String) bundle.get(AppConstants.typeKey);
                operatorCode = (String) bundle.get(AppConstants.opCodeKey);
                operatorIconUrl = (String) bundle.get(AppConstants.opIconKey);
                operatorLabel = (String) bundle.get(AppConstants.opNameKey);
                toolbarTitle = (String) bundle.get(AppConstants.titleKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        coordinatorLayout = findViewById(R.id.coordinatorprepaid);


        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The banner text is HTML from SessionStore. It is kept on one line and selected so that
        // it can scroll as a marquee.
        marqueeText.setText(Html.fromHtml(sessionStore.buildNoticeHtml()));
        marqueeText.setSelected(true);
        balanceText = findViewById(R.id.balance);
        // Double.valueOf(...).toString() always shows at least one decimal, so a stored balance of
        // 250 displays as the rupee prefix followed by "250.0".
        balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(sessionStore.getUserBalanceValue()).toString());

        operatorIcon = findViewById(R.id.icon);
        // The icon is loaded from the URL in the extras. The recharge confirmation popup later
        // reuses this drawable.
        ImageLoader.load(operatorIcon, operatorIconUrl, null);
        inputOp = findViewById(R.id.input_op);
        inputOp.setText(operatorLabel);
        inputPostpaidNumber = findViewById(R.id.input_postpaidnumber);
        errorPostpaidNumber = findViewById(R.id.errorpostpaidNumber);
        // Focus goes to the number field straight away, though the soft-input mode set just above
        // keeps the keyboard hidden at first.
        focusView(inputPostpaidNumber);
        inputAmount = findViewById(R.id.input_amount);
        errorInputAmount = findViewById(R.id.errorinputAmount);
        errorInputConf = findViewById(R.id.errorinputConf);
        inputConfirm = findViewById(R.id.input_conf);
        checkIcon = findViewById(R.id.icon_check);
        rechargeButton = findViewById(R.id.recharge);

        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.view_bill).setOnClickListener(this);

        // Watchers are attached here to the number, amount and confirmation. The watchers for the
        // two extra fields are attached further down, and only when a provider entry matches.
        inputPostpaidNumber.addTextChangedListener(new FieldWatcher(inputPostpaidNumber));
        inputAmount.addTextChangedListener(new FieldWatcher(inputAmount));
        inputConfirm.addTextChangedListener(new FieldWatcher(inputConfirm));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        caText = findViewById(R.id.ca_text);
        billCustName = findViewById(R.id.bill_cust_name);
        billNumber = findViewById(R.id.bill_number);
        billAmount = findViewById(R.id.b_amt);
        billDate = findViewById(R.id.billdate);
        billPeriod = findViewById(R.id.billperiod);
        billStatus = findViewById(R.id.b_status);
        billDue = findViewById(R.id.b_due);
        billMax = findViewById(R.id.b_max);
        acceptPaymentText = findViewById(R.id.ac_pay);
        partPaymentText = findViewById(R.id.ac_part_ment);

        try {
            findViewById(R.id.view_bill).setOnClickListener(this);
            // The bill panel stays hidden until onResult receives bill details.
            findViewById(R.id.txt).setVisibility(View.GONE);

            // first dropdown
            dropdownOneLayout = findViewById(R.id.show_drop_field_one);
            dropdownOneInput = findViewById(R.id.drop_field_one);
            findViewById(R.id.search).setOnClickListener(this);

            // first EditText
            fieldOneLayout = findViewById(R.id.field1);
            inputFieldOne = findViewById(R.id.input_field1);
            errorFieldOne = findViewById(R.id.errorinputfield1);

            // second dropdown
            dropdownTwoLayout = findViewById(R.id.show_drop_field_two);
            dropdownTwoInput = findViewById(R.id.drop_field_two);
            findViewById(R.id.search_two).setOnClickListener(this);

            // second EditText
            fieldTwoLayout = findViewById(R.id.field2);
            inputFieldTwo = findViewById(R.id.input_field2);
            errorFieldTwo = findViewById(R.id.errorinputfield2);

            // Looks for providers whose code equals operatorCode and whose active flag is the
            // string "true". The loop does not stop at a match, so if two active entries share the
            // code, the later entry's settings win.
            if (AppCache.providerList != null && AppCache.providerList.size() > 0) {


                for (int i = 0; i < AppCache.providerList.size(); i++) {
                    if (AppCache.providerList.get(i).getOpCode().equals(operatorCode)) {
                        if (AppCache.providerList.get(i).getActive().equals("true")) {

                            inputPostpaidNumber.setHint(AppCache.providerList.get(i).getNumberLabel());
                            // These limits drive validatePostpaidNumber. An entry with min 10 and
                            // max 10 requires exactly ten characters after trimming.
                            minLength = AppCache.providerList.get(i).getMinLength();
                            maxLength = AppCache.providerList.get(i).getMaxLength();
                            // The type strings must match exactly. Any other value leaves the
                            // input type that the layout already gave the number field.
                            if (AppCache.providerList.get(i).getNumberType().equals("ALPHANUMERIC")) {
                                inputPostpaidNumber.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppCache.providerList.get(i).getNumberType().equals("NUMERIC")) {
                                inputPostpaidNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }

                            inputAmount.setHint(AppCache.providerList.get(i).getAmountLabel());
                            // These replace the 1..100000 defaults used by validateAmount.
                            minAmount = AppCache.providerList.get(i).getMinAmount();
                            maxAmount = AppCache.providerList.get(i).getMaxAmount();

                            // Mode strings are compared exactly. An enabled field with any mode
                            // other than "textbox" or "dropdown" goes to the else branch and is
                            // hidden. An unknown type only falls back to text input.
                            if (AppCache.providerList.get(i).getFieldOneEnabled().equals("true") && AppCache.providerList.get(i).getFieldOneMode().equals("textbox")) {
                                isFieldOneEnabled = true;
                                isFieldOneTextbox = true;
                                fieldOneLayout.setVisibility(View.VISIBLE);
                                inputFieldOne.setHint(AppCache.providerList.get(i).getFieldOneLabel());
                                if (AppCache.providerList.get(i).getFieldOneType().equals("ALPHANUMERIC")) {
                                    inputFieldOne.setInputType(InputType.TYPE_CLASS_TEXT);
                                } else if (AppCache.providerList.get(i).getFieldOneType().equals("NUMERIC")) {
                                    inputFieldOne.setInputType(InputType.TYPE_CLASS_NUMBER);
                                } else {
                                    inputFieldOne.setInputType(InputType.TYPE_CLASS_TEXT); //Default to ALPHANUMERIC
                                }
                                // Required is read only for a field that is shown, so a hidden
                                // field can never block validation.
                                isFieldOneRequired = AppCache.providerList.get(i).isFieldOneRequired();
                            } else if (AppCache.providerList.get(i).getFieldOneEnabled().equals("true") && AppCache.providerList.get(i).getFieldOneMode().equals("dropdown")) {
                                // In dropdown mode, the label becomes fieldOneHint and the item
                                // list is built now, so later code finds a non-null list.
                                isFieldOneEnabled = true;
                                isFieldOneDropdown = true;
                                dropdownOneLayout.setVisibility(View.VISIBLE);
                                fieldOneHint = AppCache.providerList.get(i).getFieldOneLabel();
                                dropdownOneInput.setHint(fieldOneHint);
                                populateDropdownOne();
                                isFieldOneRequired = AppCache.providerList.get(i).isFieldOneRequired();
                            } else {
                                // The text-box layout and the dropdown layout are both hidden, and
                                // all mode flags stay false. The click handlers then send an empty
                                // string for this field.
                                isFieldOneEnabled = false;
                                isFieldOneTextbox = false;
                                fieldOneLayout.setVisibility(View.GONE);
                                isFieldOneDropdown = false;
                                dropdownOneLayout.setVisibility(View.GONE);
                            }


                            // Field two follows the same rules as field one: exact mode and type
                            // strings, required read only when the field is shown, and both
                            // layouts hidden otherwise.
                            if (AppCache.providerList.get(i).getFieldTwoEnabled().equals("true") && AppCache.providerList.get(i).getFieldTwoMode().equals("textbox")) {
                                isFieldTwoEnabled = true;
                                isFieldTwoTextbox = true;
                                fieldTwoLayout.setVisibility(View.VISIBLE);
                                inputFieldTwo.setHint(AppCache.providerList.get(i).getFieldTwoLabel());
                                if (AppCache.providerList.get(i).getFieldTwoType().equals("ALPHANUMERIC")) {
                                    inputFieldTwo.setInputType(InputType.TYPE_CLASS_TEXT);
                                } else if (AppCache.providerList.get(i).getFieldTwoType().equals("NUMERIC")) {
                                    inputFieldTwo.setInputType(InputType.TYPE_CLASS_NUMBER);
                                } else {
                                    inputFieldTwo.setInputType(InputType.TYPE_CLASS_TEXT); //Default to ALPHANUMERIC
                                }
                                isFieldTwoRequired = AppCache.providerList.get(i).isFieldTwoRequired();
                            } else if (AppCache.providerList.get(i).getFieldTwoEnabled().equals("true") && AppCache.providerList.get(i).getFieldTwoMode().equals("dropdown")) {
                                isFieldTwoEnabled = true;
                                isFieldTwoDropdown = true;
                                dropdownTwoLayout.setVisibility(View.VISIBLE);
                                fieldTwoHint = AppCache.providerList.get(i).getFieldTwoLabel();
                                dropdownTwoInput.setHint(fieldTwoHint);
                                populateDropdownTwo();
                                isFieldTwoRequired = AppCache.providerList.get(i).isFieldTwoRequired();
                            } else {
                                isFieldTwoEnabled = false;
                                isFieldTwoTextbox = false;
                                fieldTwoLayout.setVisibility(View.GONE);
                                isFieldTwoDropdown = false;
                                dropdownTwoLayout.setVisibility(View.GONE);
                            }


                            // Bill-fetch operators start with amount, confirm and the recharge
                            // button hidden. onResult shows the recharge button once a bill
                            // amount arrives and fills both amount fields.
                            isViewBillMode = AppCache.providerList.get(i).isBillFetch();
                            if (isViewBillMode) {
                                findViewById(R.id.view_bill).setVisibility(View.VISIBLE);
                                findViewById(R.id.Amt).setVisibility(View.GONE);
                                findViewById(R.id.errorinputAmount).setVisibility(View.GONE);

                                findViewById(R.id.confAmt).setVisibility(View.GONE);
                                findViewById(R.id.errorinputConf).setVisibility(View.GONE);

                                findViewById(R.id.recharge).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.view_bill).setVisibility(View.GONE);
                                findViewById(R.id.Amt).setVisibility(View.VISIBLE);
                                findViewById(R.id.confAmt).setVisibility(View.VISIBLE);

                                findViewById(R.id.recharge).setVisibility(View.VISIBLE);
                            }

                            // Each message is "invalid " plus the provider's label, and the
                            // validators show these messages under their fields.
                            errorNumberMsg = "invalid " + AppCache.providerList.get(i).getNumberLabel();
                            errorFieldOneMsg = "invalid " + AppCache.providerList.get(i).getFieldOneLabel();
                            errorFieldTwoMsg = "invalid " + AppCache.providerList.get(i).getFieldTwoLabel();
                            errorAmountMsg = "invalid " + AppCache.providerList.get(i).getAmountLabel();


                            // These watchers run validateFieldOne and validateFieldTwo as the user
                            // types. Those methods only act when the field is a required text box.
                            inputFieldOne.addTextChangedListener(new FieldWatcher(inputFieldOne));
                            inputFieldTwo.addTextChangedListener(new FieldWatcher(inputFieldTwo));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Handles the bill-fetch reply. With code "BILL" and message "true", it copies the first entry
     * of AppCache.billDetailsList into the panel and, if there is an amount, into the amount
     * fields. Other replies show a popup: the generic error text for a BILL message that is not
     * "true", and the message text itself for any other code.
     */
    @Override
    public void onResult(String code, String message) {
        try {
            // The progress dialog is closed before any branch runs, so it closes even when the
            // reply is an error.
            dismissProgress();
            if (code.equals("BILL")) {
                try {
                    if (message.equals("true")) {
                        // A "true" reply with a null or empty details list leaves the screen
                        // unchanged and shows no popup.
                        if (AppCache.billDetailsList != null && AppCache.billDetailsList.size() > 0) {
                            findViewById(R.id.txt).setVisibility(View.VISIBLE);
                            // Only entry 0 is read. Each missing or empty value is shown as "N/A"
                            // or hidden, so a partial bill still fills the panel.
                            if (AppCache.billDetailsList.get(0).getCustomerName() != null && AppCache.billDetailsList.get(0).getCustomerName().length() > 0) {
                                billCustName.setText(AppCache.billDetailsList.get(0).getCustomerName());
                            } else {
                                billCustName.setText("N/A");
                            }
                            if (AppCache.billDetailsList.get(0).getBillNumber() != null && AppCache.billDetailsList.get(0).getBillNumber().length() > 0) {
                                billNumber.setText("Bill Number : " + AppCache.billDetailsList.get(0).getBillNumber());
                            } else {
                                billNumber.setText("Bill Number : N/A");
                            }
                            // Only when the bill has an amount does the recharge button appear. An
                            // empty amount keeps it hidden, so a bill-fetch operator cannot be
                            // paid without one.
                            if (AppCache.billDetailsList.get(0).getBillAmount() != null && AppCache.billDetailsList.get(0).getBillAmount().length() > 0) {
                                billAmount.setText("₹ " + AppCache.billDetailsList.get(0).getBillAmount());
                                // Both setText calls fire the FieldWatchers. The amount is
                                // validated against minAmount..maxAmount, the confirmation then
                                // matches and shows the check icon, and the button label gets the
                                // amount, for example "150".
                                inputAmount.setText(AppCache.billDetailsList.get(0).getBillAmount());
                                inputAmount.setSelection(AppCache.billDetailsList.get(0).getBillAmount().length());
                                inputConfirm.setText(AppCache.billDetailsList.get(0).getBillAmount());
                                inputConfirm.setSelection(AppCache.billDetailsList.get(0).getBillAmount().length());
                                focusView(inputConfirm);
                                findViewById(R.id.recharge).setVisibility(View.VISIBLE);
                            } else {
                                // The amount field is cleared, but the confirmation keeps its
                                // earlier text.
                                billAmount.setText("N/A");
                                inputAmount.setText("");
                                findViewById(R.id.recharge).setVisibility(View.GONE);
                            }
                            if (AppCache.billDetailsList.get(0).getBillDate() != null && AppCache.billDetailsList.get(0).getBillDate().length() > 0) {
                                billDate.setText("Bill Date : " + AppCache.billDetailsList.get(0).getBillDate());
                            } else {
                                billDate.setText("Bill Date : N/A");
                            }
                            if (AppCache.billDetailsList.get(0).getBillPeriod() != null && AppCache.billDetailsList.get(0).getBillPeriod().length() > 0) {
                                billPeriod.setText("Bill Period : " + AppCache.billDetailsList.get(0).getBillPeriod());
                            } else {
                                billPeriod.setText("Bill Period : N/A");
                            }
                            // The status label and the two payment labels on the lines below are
                            // always hidden, whatever the bill contains.
                            billStatus.setVisibility(View.GONE);
                            // Besides null or empty, the literal "NA" also hides the due date row.
                            if (AppCache.billDetailsList.get(0).getDueDate() != null && !AppCache.billDetailsList.get(0).getDueDate().equals("NA") && AppCache.billDetailsList.get(0).getDueDate().length() > 0) {
                                billDue.setText("Bill Due Date : " + AppCache.billDetailsList.get(0).getDueDate());
                                billDue.setVisibility(View.VISIBLE);
                            } else {
                                billDue.setText("");
                                billDue.setVisibility(View.GONE);
                            }

                            if (AppCache.billDetailsList.get(0).getMaxBillAmount() != null && AppCache.billDetailsList.get(0).getMaxBillAmount().length() > 0) {
                                billMax.setText("Max Bill Amt : " + AppCache.billDetailsList.get(0).getMaxBillAmount());
                                billMax.setVisibility(View.VISIBLE);
                            } else {
                                billMax.setText("");
                                billMax.setVisibility(View.GONE);
                            }

                            acceptPaymentText.setVisibility(View.GONE);
                            partPaymentText.setVisibility(View.GONE);
                        }
                    } else if (message.equals("false")) {
                        // A "false" message gets the generic "something went wrong" text, not the
                        // server's message.
                        new PopupDialog.Builder(this)
                                .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                                .setTitle(getString(R.string.oops))
                                .setMessage(getString(R.string.something))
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
                        }).show();
                    } else {
                        new PopupDialog.Builder(this)
                                .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                                .setTitle(getString(R.string.oops))
                                .setMessage(getString(R.string.something))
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
                        }).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG + " BILL ST");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (code.equals("ERROR")) {
                // ERROR replies show the message passed in as the popup body.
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
                // Any other code also shows the message passed in. Only "BILL" updates the form.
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
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " ONST");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles the recharge reply. A "RECHARGE" tag with a response shows a popup according to its
     * status and then clears the number, amount and confirmation. An "ERROR" tag, or a "RECHARGE"
     * tag with a null response, falls through to a popup that shows the message text.
     */
    @Override
    public void onRechargeResult(String tag, String message, RechargeResponse rechargeResponse) {
        try {
            // The progress dialog is closed first in every case, including a reply that leads to
            // an exception further down.
            dismissProgress();
            if (tag.equals("RECHARGE") && rechargeResponse != null) {
                // SUCCESS, PENDING and FAILED store the balance from the response and redraw it.
                // Any other status shows its popup and leaves the balance as it was.
                if (rechargeResponse.getStatus().equals("SUCCESS")) {
                    sessionStore.setUserBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(sessionStore.getUserBalanceValue()).toString());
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
                            .setPositiveAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }
                            }).setNegativeAction(new DialogAction() {
                        @Override
                        public void onAction() {

                        }
                    }).show();
                } else if (rechargeResponse.getStatus().equals("PENDING")) {
                    // PENDING uses the success colours and icon, but the title "Recharge Accepted"
                    // instead of the status string.
                    sessionStore.setUserBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(sessionStore.getUserBalanceValue()).toString());
                    new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(AppConstants.greenColor))
                            .setTitle("Recharge Accepted")
                            .setMessage(rechargeResponse.getMessage())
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
                            }).setNegativeAction(new DialogAction() {
                        @Override
                        public void onAction() {

                        }
                    }).show();
                } else if (rechargeResponse.getStatus().equals("FAILED")) {
                    // FAILED still stores the balance from the response, so the shown balance
                    // follows the server's figure after a failure too.
                    sessionStore.setUserBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(sessionStore.getUserBalanceValue()).toString());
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
                    // An unknown status is shown as its own title in warning colours, with no
                    // balance update.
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
                // The inputs are cleared after any recharge status. Clearing fires the watchers,
                // which hide the errors and reset the button label.
                inputPostpaidNumber.setText("");
                inputAmount.setText("");
                inputConfirm.setText("");
                checkIcon.setVisibility(View.GONE);
            } else if (tag.equals("ERROR")) {
                // An ERROR tag shows the message text whether or not a response object was passed.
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
                }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Validates one field as the user types. A single watcher class serves five fields and picks
     * its behaviour from the id of the view it was built with. Only onTextChanged does anything,
     * and empty text hides that field's error instead of validating.
     */
    public class FieldWatcher implements TextWatcher {

        public View view;

        public FieldWatcher(View view) {
            this.view = view;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The id of the view passed in at construction decides the branch. A view whose id is
            // not listed gets no handling.
            switch (view.getId()) {
                case R.id.input_amount:
                    // If minAmount is 1, typing "0" first shows the error, then the field is
                    // cleared. Clearing re-enters this watcher with empty text, which hides the
                    // error again. "00" is not cleared and keeps the error.
                    if (!inputAmount.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        if (inputAmount.getText().toString().trim().equals("0")) {
                            inputAmount.setText("");
                        }
                    } else {
                        errorInputAmount.setVisibility(View.GONE);
                    }
                    break;
                case R.id.input_conf:

                    // Each change to the confirmation re-runs the match check against the amount
                    // field as it is now.
                    if (!inputConfirm.getText().toString().trim().isEmpty()) {
                        validateConfirm();
                        if (inputConfirm.getText().toString().trim().equals("0")) {
                            inputConfirm.setText("");
                            // The break skips the label update. The setText just above has already
                            // re-entered the watcher with empty text, which reset the label to its
                            // plain form.
                            break;
                        }
                        // The label shows the amount field's text, not the confirmation's. With
                        // amount "150", typing "1" into the confirmation already shows 150 on the
                        // button, alongside the mismatch error.
                        rechargeButton.setText(getString(R.string.rech_pay) + "  " + AppConstants.rupeePrefix + inputAmount.getText().toString().trim());
                    } else {
                        // With an empty confirmation, the error is hidden and the button goes back
                        // to the plain pay label with no amount.
                        errorInputConf.setVisibility(View.GONE);
                        rechargeButton.setText(getString(R.string.rech_pay));
                    }
                    break;
                case R.id.input_postpaidnumber:
                    try {
                        // The number is checked on every keystroke once it has text, so a
                        // too-short error shows until minLength is reached.
                        if (!inputPostpaidNumber.getText().toString().trim().isEmpty()) {
                            validatePostpaidNumber();
                        } else {
                            errorPostpaidNumber.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_field1:
                    try {
                        // Typing in field one checks it only when it is a required text box,
                        // because of the conditions inside validateFieldOne.
                        if (!inputFieldOne.getText().toString().trim().isEmpty()) {
                            validateFieldOne();
                        } else {
                            errorFieldOne.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.input_field2:
                    try {
                        // Typing in field two works the same way, through validateFieldTwo, and
                        // clearing the field hides its error.
                        if (!inputFieldTwo.getText().toString().trim().isEmpty()) {
                            validateFieldTwo();
                        } else {
                            errorFieldTwo.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;


            }
        }

        /**
         * The before- and after-change hooks are empty, so all checks run in onTextChanged.
         */
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void afterTextChanged(Editable s) {

        }
    }
}
