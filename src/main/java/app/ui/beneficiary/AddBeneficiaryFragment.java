/*
 * Runs a form for adding a bank beneficiary: a customer id, recipient name, account number, IFSC
 * and mobile number, with a dialog that lists the banks in BankRegistry.banks. Picking a bank
 * writes its IFSC into the form and keeps its bank code in selectedBankCode. The validate button
 * sends a verification request whose reply can overwrite the name, account and IFSC fields. The
 * add button sends the recipient, with selectedBankCode as the bank id. Every request first shows
 * the shared progressDialog, and the result callbacks hide it before showing a popup. onCreate
 * must run before onCreateView, because the view code reads prefs, and both requests are routed
 * back to this fragment through listener and callback.
 */
package app.ui.beneficiary;

import static app.core.AppConstants.greenColor;
import static app.core.AppConstants.greyColor;
import static app.core.AppConstants.lineBreakTag;
import static app.core.AppConstants.redColor;
import static app.core.AppConstants.yellowColor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.api.RechargeHistoryRequest;
import app.core.LookupUtil;
import app.core.ServiceHolder;
import app.prefs.SessionStore;

import listener.BillCallback;
import callbacks.RechargeCallback;

import model.RechargeResponse;

import com.zenveza.R;
import com.zenveza.eko.activity.AddBeneMain;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dialog.DialogAction;
import dialog.DialogStyle;
import dialog.IconVisibility;
import dialog.PopupDialog;

import network.RequestManager;
import registry.BankRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddBeneficiaryFragment extends Fragment implements View.OnClickListener, RechargeCallback, BillCallback {

    /**
     * Used only as the text logged to Crashlytics before each recorded exception, so log entries
     * can be traced to this screen.
     */
    public static final String TAG = AddBeneficiaryFragment.class.getSimpleName();

    public View rootView;
    public CoordinatorLayout coordinatorLayout;
    public EditText usernameInput;
    public EditText nameInput;
    public EditText numberInput;
    public EditText ifscInput;
    public EditText mobileInput;

    public TextInputLayout usernameLayout;
    public TextInputLayout nameLayout;
    public TextInputLayout numberLayout;
    public TextInputLayout ifscLayout;
    public TextInputLayout mobileLayout;
    public ListView bankList;
    public ArrayAdapter<String> bankAdapter;
    public ArrayList<String> bankNames;
    public TextView ifscSelect;
    public EditText searchField;
    public AlertDialog.Builder bankDialog;
    /**
     * Starts as the empty string, so an add request sent before any bank is picked carries "" as
     * the bank id. Each click on a matching bank row overwrites it, and nothing here resets it, so
     * the last pick stays in force even after the IFSC field is edited by hand.
     */
    public String selectedBankCode = "";

    /**
     * One dialog object serves every request. showProgress and hideProgress check isShowing, so
     * repeated calls do not stack dialogs or dismiss one that is already gone.
     */
    public ProgressDialog progressDialog;
    public SessionStore prefs;
    public LookupUtil helper;
    /**
     * listener and callback both point at this fragment. They are passed to the two request
     * helpers, which call the fragment's result methods when a reply arrives.
     */
    public RechargeCallback listener;
    public BillCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hides the soft keyboard when the form opens. focusView switches the mode to always
        // visible when a validator moves focus to a field that has an error.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        rootView = inflater.inflate(R.layout.fragment_eko_addbene, container, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator);
        usernameLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_username);
        usernameInput = (EditText) rootView.findViewById(R.id.input_username);
        nameLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_name);
        nameInput = (EditText) rootView.findViewById(R.id.input_name);
        numberLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_number);
        numberInput = (EditText) rootView.findViewById(R.id.input_number);
        ifscLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_ifsc);
        ifscInput = (EditText) rootView.findViewById(R.id.input_ifsc);
        mobileLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_mobile);
        mobileInput = (EditText) rootView.findViewById(R.id.input_mobile);

        // All three clickable views share this fragment as their listener, and onClick tells them
        // apart by view id.
        rootView.findViewById(R.id.btn_validate).setOnClickListener(this);
        rootView.findViewById(R.id.btn_addbenef).setOnClickListener(this);
        rootView.findViewById(R.id.mdi_ifsc).setOnClickListener(this);

        // prefs is assigned in onCreate, so onCreate must run before this method or this line throws.
        usernameInput.setText(prefs.getCustomerId());

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The soft input mode is set before super.onCreate, so the keyboard stays hidden from the
        // first frame. onCreateView sets it again, which also covers a view that is recreated
        // later.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Assigning this to both callback fields lets addRecipient and verifyAccount pass a field,
        // not this, to their request helpers, and the replies still reach this fragment.
        listener = this;
        callback = this;
        prefs = new SessionStore(getActivity());
        helper = new LookupUtil(getActivity());

        // Not cancelable, so a tap outside or the back key cannot close it while a request is
        // running. Only hideProgress in a result callback dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    /**
     * Sends the recipient details to the add endpoint when a connection exists, and otherwise
     * shows a no-connection popup without sending. The reply arrives later through the fragment's
     * callback methods, not as a return value.
     */
    public final void addRecipient(String customerId, String customerName, String account, String ifsc, String miobileNo, String bankCode) {
        try {
            // When this check fails, the progress dialog is never shown, so no result callback is
            // needed to hide it.
            if (ServiceHolder.sessionManager.isConnected(getActivity())) {

                // The message is set before showProgress, so the dialog opens with the please-wait
                // text already in place.
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                // The recipient id joins the account and the IFSC with an underscore. For example,
                // account "1234567890" and IFSC "ABCD0000001" give "1234567890_ABCD0000001", so
                // the same account under another IFSC gets a different id.
                String beneID = account + "_" + ifsc;
                Map<String, String> params = new HashMap<>();
                // Each key comes from a SessionStore getter, so the parameter names on the wire
                // are set there and not in this file.
                params.put(prefs.getParamApi(), prefs.getUserApiToken());
                params.put(prefs.getParamCustId(), customerId);
                params.put(prefs.getParamRecipientName(), customerName);
                params.put(prefs.getParamRecipientMobile(), miobileNo);
                params.put(prefs.getParamRecipientId(), beneID);
                // bankCode is the bank code that the picker stores in selectedBankCode, not the
                // IFSC. It stays "" when no bank was picked from the list.
                params.put(prefs.getParamBankId(), bankCode);
                params.put(prefs.getParamFormat(), prefs.getParamJsonFile());
                // The URL is built by plain concatenation of domain, service path and endpoint, so
                // each stored part must carry its own separators.
                RequestManager.getInstance(getActivity()).sendRequest(listener, prefs.getDomain() + prefs.getEkoWs() + prefs.getEkoAddReceipent(), params);
            } else {
                // Both actions are empty, so either button only closes the popup. The form keeps
                // its text, and the user can tap add again once online.
                new PopupDialog.Builder(getActivity())
                        .setHeaderColor(Color.parseColor(yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveAction(
                                new DialogAction() {
                                    @Override
                                    public void onAction() {

                                    }
                                }
                        )
                        .setNegativeAction(
                                new DialogAction() {
                                    @Override
                                    public void onAction() {

                                    }
                                }
                        )
                        .show();
            }
        } catch (Exception ex) {
            // Any exception here, such as a missing resource, is logged and recorded but not
            // rethrown. If it happens after showProgress, the progress dialog stays open, because
            // no reply will arrive to hide it.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }


    /**
     * Builds a fresh bank picker each time the picker icon is tapped. It holds a search box, a
     * list of bank names and Done and Cancel buttons. Picking a row fills the IFSC field and
     * selectedBankCode at once, so the buttons only close the dialog.
     */
    public void showBankDialog(Context ctx) {
        try {

            // Inflated with no parent, because the view is handed to the AlertDialog through
            // setView.
            View dialogBox = View.inflate(ctx, R.layout.abc_dialog, null);

            // Reloads bankNames from the registry before the adapter is built, so each new dialog
            // opens with the full, unfiltered list even if an earlier search narrowed it.
            loadBankNames();

            ifscSelect = (TextView) dialogBox.findViewById(R.id.ifsc_select);
            bankList = (ListView) dialogBox.findViewById(R.id.banklist);

            // This adapter wraps the list that bankNames points to at this moment. Later
            // keystrokes point bankNames at new lists and give the ListView new adapters, so this
            // one is only in use until the first change to the search text.
            bankAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, bankNames);

            searchField = (EditText) dialogBox.findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Clearing the search text rebuilds the full name list and shows it again.
                    if (s.length() == 0) {
                        loadBankNames();
                        bankList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                    } else {
                        // Keep only the bank names that contain the typed text
                        loadBankNames();
                        // Each keystroke filters from a fresh full list, not from the previous
                        // result, so deleting characters widens the list again. If the registry
                        // holds "Axis Bank" and "State Bank", typing "ba" keeps both rows, and
                        // "axis" keeps only "Axis Bank".
                        ArrayList<String> filteredNames = new ArrayList<>(bankNames.size());
                        for (int i = 0; i < bankNames.size(); i++) {
                            String bankName = bankNames.get(i);
                            // The match is a case-insensitive substring test using the default
                            // locale's lower-casing, so "BANK" and "bank" give the same rows.
                            // Spaces are kept, so a trailing space narrows the match.
                            if (bankName.toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredNames.add(bankName);
                            }
                        }
                        bankNames.clear();
                        // bankNames is now the exact list shown. The click handler depends on
                        // this, because it reads bankNames.get(position) to turn a row position
                        // back into a name.
                        bankNames = filteredNames;
                        bankList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                    }
                    // Called after every change, on the adapter made when the dialog opened.
                    bankAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The starting adapter shows the full list loaded above. The search watcher replaces
            // it on the first change to the text.
            bankList.setAdapter(bankAdapter);
            bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // If the registry is null or empty, a click changes nothing. The list is empty
                    // in that case anyway, because loadBankNames produced no rows.
                    if (BankRegistry.banks != null && BankRegistry.banks.size() > 0) {
                        for (int i = 0; i < BankRegistry.banks.size(); i++) {
                            // The bank is found by comparing names, not by index, because a
                            // filtered row position does not match the registry position. For
                            // example, "Axis Bank" shown at row 0 may be the fifth registry entry.
                            if (BankRegistry.banks.get(i).getName().equals(bankNames.get(position))) {
                                ifscInput.setText(BankRegistry.banks.get(i).getIfsc());
                                ifscSelect.setText(BankRegistry.banks.get(i).getIfsc());
                                // selectedBankCode receives the bank code, while both text views
                                // receive the IFSC. addRecipient sends this value as the bank
                                // id.
                                selectedBankCode = BankRegistry.banks.get(i).getCode();
                                // Stops at the first registry entry with that name, so if two
                                // banks share a name, the earlier one supplies the IFSC and the
                                // code.
                                break;
                            }
                        }
                    }
                }
            });
            // Both buttons have empty handlers and only close the dialog. The selection is applied
            // when the row is clicked, so Cancel does not undo a bank that was already picked.
            bankDialog = new AlertDialog.Builder(ctx).setView(dialogBox).setPositiveButton("Done", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // A new dialog is created on every call. bankDialog keeps only the latest builder.
            bankDialog.create().show();

        } catch (Exception e) {
            // Failures while building the picker are logged and recorded, and the form stays as it
            // was.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Replaces bankNames with a new list that holds the registry's names in registry order. The
     * list is empty when the registry is null or empty. Other code keeps or swaps the old list, so
     * a new list is created instead of clearing it.
     */
    public final void loadBankNames() {
        bankNames = new ArrayList<>();
        if (BankRegistry.banks != null && BankRegistry.banks.size() > 0) {
            for (int i = 0; i < BankRegistry.banks.size(); i++) {
                // Inserting at index i appends, because i always equals the list's current size at
                // that point.
                bankNames.add(i, BankRegistry.banks.get(i).getName());
            }
        }
    }

    public final void hideProgress() {
        // The isShowing guard makes this safe to call from each result path, even when no request
        // raised the dialog.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * This sends the given operator code, amount, IFSC and account number for the customer id
     * stored in the session, which the validate button sets to the id typed on screen.
     */
    public final void verifyAccount(String operatorCode, String amount, String ifsc, String account) {
        // Like addRecipient, this sends only when connected. The reply comes back through the
        // callback passed to RechargeHistoryRequest, not as a return value.
        try {

            if (ServiceHolder.sessionManager.isConnected(getActivity())) {

                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                // Shown before the request is built. A failure in the lines below is caught, and
                // the dialog stays open, because no reply will arrive to hide it.
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(prefs.getParamApi(), prefs.getUserApiToken());
                params.put(prefs.getParamMobileNumber(), prefs.getCustomerId());
                params.put(prefs.getParamCode(), operatorCode);
                params.put(prefs.getParamAmount(), amount);
                params.put(prefs.getParamField1(), ifsc);
                params.put(prefs.getParamField2(), account);
                params.put(prefs.getParamFormat(), prefs.getParamJsonFile());
                // Uses a different request helper and a different endpoint path (domain, then V5
                // value, then user call) from the add request.
                RechargeHistoryRequest.getInstance(getActivity()).sendRequest(callback,
                        prefs.getDomain() + prefs.getV5Value() + prefs.getUserCall(), params);
            } else {
                // The no-connection popup matches the one in addRecipient, and both of its actions
                // only close it.
                new PopupDialog.Builder(getActivity())
                        .setHeaderColor(Color.parseColor(yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveAction(
                                new DialogAction() {
                                    @Override
                                    public void onAction() {

                                    }
                                }
                        )
                        .setNegativeAction(
                                new DialogAction() {
                                    @Override
                                    public void onAction() {

                                    }
                                }
                        )
                        .show();
            }
        } catch (Exception ex) {
            // Exceptions are logged, recorded and swallowed, so a failed verification attempt
            // leaves the form as it was.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Requires the trimmed customer id to have at least 10 characters. Empty or all-space text
     * gets the missing-id message, and 1 to 9 characters get the too-short message. For example,
     * "987654321" (9) fails and "9876543210" (10) passes. On failure the field takes focus and the
     * keyboard is shown.
     */
    public final boolean validateUserId() {
        try {
            if (this.usernameInput.getText().toString().trim().length() < 1) {
                this.usernameLayout.setError(getString(R.string.err_msg_userid));
                focusView(this.usernameInput);
                return false;
            } else if (this.usernameInput.getText().toString().trim().length() <= 9) {
                this.usernameLayout.setError(getString(R.string.err_v_msg_userid));
                focusView(this.usernameInput);
                return false;
            } else {
                // Disabling the error clears any message left from an earlier failed check.
                this.usernameLayout.setErrorEnabled(false);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            // An exception counts as failed validation, so onClick sends no request.
            return false;
        }
    }

    /**
     * Passes any non-blank name. Only emptiness after trimming is checked, with no length or
     * character rules.
     */
    public final boolean validateName() {
        try {
            if (this.nameInput.getText().toString().trim().length() < 1) {
                this.nameLayout.setError(getString(R.string.err_msg_acount_name));
                focusView(this.nameInput);
                return false;
            } else {
                this.nameLayout.setErrorEnabled(false);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }

    /**
     * Passes any non-blank account text. Digits and length are not checked here.
     */
    public final boolean validateAccount() {
        try {
            if (this.numberInput.getText().toString().trim().length() < 1) {
                this.numberLayout.setError(getString(R.string.err_msg_acount_number));
                focusView(this.numberInput);
                return false;
            } else {
                this.numberLayout.setErrorEnabled(false);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }

    /**
     * Passes any non-blank IFSC text. Its format is not checked, and a value filled by the bank
     * picker or by a verify reply passes the same way.
     */
    public final boolean validateIfsc() {
        try {
            if (this.ifscInput.getText().toString().trim().length() < 1) {
                this.ifscLayout.setError(getString(R.string.err_msg_ifsc_code));
                focusView(this.ifscInput);
                return false;
            } else {
                this.ifscLayout.setErrorEnabled(false);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }

    /**
     * Uses the same two-step rule as validateUserId. Blank text gets one message, 1 to 9 trimmed
     * characters get another, and 10 or more pass. For example, "98765 4321" has 10 characters,
     * the inner space included, so it passes.
     */
    public final boolean validateMobile() {
        try {
            if (this.mobileInput.getText().toString().trim().length() < 1) {
                this.mobileLayout.setError(getString(R.string.err_msg_mobilep));
                focusView(this.mobileInput);
                return false;
            } else if (this.mobileInput.getText().toString().trim().length() <= 9) {
                this.mobileLayout.setError(getString(R.string.err_v_msg_mobilep));
                focusView(this.mobileInput);
                return false;
            } else {
                this.mobileLayout.setErrorEnabled(false);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }

    /**
     * Moves focus to the field with the error. Only if focus is granted does it switch the window
     * to show the keyboard, undoing the always-hidden mode set when the form opened.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Guarded so a second request started while the dialog is up does not call show again.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    public void onClick(View view) {
        try {
            // Each case has its own try block that only prints its error. The outer catch, which
            // also reports to Crashlytics, runs only for failures outside those blocks.
            switch (view.getId()) {
                case R.id.btn_validate:
                    try {
                        // The && chain stops at the first failing check, so only that field shows
                        // an error and takes focus. Fields after it are not checked, and any error
                        // they showed earlier stays in place.
                        if (validateUserId() && validateName() && validateAccount() && validateIfsc() && validateMobile()) {
                            // Verification runs only after this confirm popup. Its negative action
                            // is empty, so Cancel sends nothing.
                            new PopupDialog.Builder(getActivity())
                                    .setHeaderColor(Color.parseColor(yellowColor))
                                    .setTitle(getResources().getString(R.string.title))
                                    .setMessage(getResources().getString(R.string.EKO_VALID_TEXT))
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeColor(Color.parseColor(greyColor))
                                    .setPositiveText(getResources().getString(R.string.ok))
                                    .setPositiveColor(Color.parseColor(yellowColor))
                                    .setStyle(DialogStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                    .setPositiveAction(
                                            new DialogAction() {
                                                @Override
                                                public void onAction() {
                                                    // This stores the typed customer id, then sends the
                                                    // fixed operator code "166" and amount "1", with the
                                                    // typed IFSC and account number.
                                                    prefs.setCustomerId(usernameInput.getText().toString().trim());
                                                    verifyAccount("166", "1", ifscInput.getText().toString().trim(), numberInput.getText().toString().trim());

                                                }
                                            }
                                    )
                                    .setNegativeAction(
                                            new DialogAction() {
                                                @Override
                                                public void onAction() {

                                                }
                                            }
                                    )
                                    .show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    break;
                case R.id.btn_addbenef:
                    try {
                        // Runs the same five checks and sends the recipient at once. This path
                        // does not look at whether the validate button was used or what its reply
                        // said.
                        if (validateUserId() && validateName() && validateAccount() && validateIfsc() && validateMobile()) {
                            // selectedBankCode is passed as the bank code, so the bank picked in the
                            // dialog, not the typed IFSC, decides that parameter.
                            addRecipient(usernameInput.getText().toString().trim(), nameInput.getText().toString().trim(),
                                    numberInput.getText().toString().trim(), ifscInput.getText().toString().trim(), mobileInput.getText().toString().trim(), selectedBankCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    break;
                // Each tap builds and shows a new picker dialog.
                case R.id.mdi_ifsc:
                    try {
                        showBankDialog(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * Hides the progress dialog first, on every reply. Status "0" is the only success value
     * tested, and any other status shows the reply text as a warning. A null status throws inside
     * the try and is only logged, so no popup appears, though the progress dialog is already gone.
     */
    @Override
    public void onResult(String status, String response) {
        try {
            hideProgress();
            if (status.equals("0")) {
                // The server's response text is shown as the success message.
                new PopupDialog.Builder(getActivity())
                        .setHeaderColor(Color.parseColor(greenColor))
                        .setTitle(getString(R.string.success))
                        .setMessage(response)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(greenColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_success), IconVisibility.Visible)
                        .setPositiveAction(
                                new DialogAction() {
                                    @Override
                                    public void onAction() {
                                        // Both buttons open AddBeneMain and finish the hosting
                                        // activity, so on success either choice leaves this
                                        // screen.
                                        Intent intent = new Intent(getActivity(), AddBeneMain.class);
                                        getActivity().startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                        getActivity().finish();
                                    }
                                }
                        )
                        .setNegativeAction(
                                new DialogAction() {
                                    @Override
                                    public void onAction() {
                                        Intent intent = new Intent(getActivity(), AddBeneMain.class);
                                        getActivity().startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                        getActivity().finish();
                                    }
                                }
                        )
                        .show();
                // These run right after show returns, while the popup is still open, because show
                // does not block. The customer id field is left filled.
                nameInput.setText("");
                numberInput.setText("");
                ifscInput.setText("");
                mobileInput.setText("");
            } else {
                // On failure the form keeps its text, so the user can correct it and tap add
                // again.
                new PopupDialog.Builder(getActivity())
                        .setHeaderColor(Color.parseColor(yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(response)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveAction(
                                new DialogAction() {
                                    @Override
                                    public void onAction() {
                                    }
                                }
                        )
                        .setNegativeAction(
                                new DialogAction() {
                                    @Override
                                    public void onAction() {
                                    }
                                }
                        )
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Hides the progress dialog, then builds exactly one popup for the reply and shows it at the
     * end. The popup is chosen by the tag and, for a non-null RECHARGE reply, by its status. Every
     * branch assigns popupDialog, so the show call after the if chain always has a builder to use.
     */
    @Override
    public void onRechargeResult(String tag, String response, RechargeResponse rechargeResponse) {
        try {
            hideProgress();
            PopupDialog.Builder popupDialog;
            // A RECHARGE tag with a null response falls through to the last else and shows the
            // response text, like any unknown tag.
            if(tag.equals("RECHARGE")&&rechargeResponse != null){
                // For SUCCESS, PENDING and FAILED, the stored user balance is updated from the
                // reply before any parsing. A later parse error therefore still leaves the new
                // balance saved.
                if(rechargeResponse.getStatus().equals("SUCCESS")) {
                    prefs.setUserBalance(rechargeResponse.getBalance());
                    // The JSON payload is compared with the literal text "null". Only when it
                    // differs is it parsed, and otherwise the raw text is shown as the message.
                    if (!rechargeResponse.getJson().equals("null")) {
                        JSONObject jsonObject = new JSONObject(rechargeResponse.getJson());
                        // getJSONObject throws if "data" is missing or is not an object. The catch
                        // below then logs and records the error, and no popup is shown.
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Each field is overwritten only when its key is present, so a missing key
                        // leaves what the user typed in place.
                        if (data.has("recipient_name"))
                            nameInput.setText(data.getString("recipient_name"));
                        if (data.has("account"))
                            numberInput.setText(data.getString("account"));
                        if (data.has("ifsc"))
                            ifscInput.setText(data.getString("ifsc"));
                        // Left empty when "bank" is absent, so the first line of the popup then
                        // reads "Bank : " with nothing after it.
                        String bankName = "";
                        if (data.has("bank"))
                            bankName = data.getString("bank");

                        // The message is built from the fields after they were overwritten, so it
                        // shows the reply's values where present and the typed values elsewhere.
                        // lineBreakTag separates the four lines.
                        popupDialog = new PopupDialog.Builder(getActivity())
                                .setHeaderColor(Color.parseColor(greenColor))
                                .setTitle(rechargeResponse.getStatus())
                                .setMessage("Bank : " + bankName + lineBreakTag + "Name : " + nameInput.getText().toString().trim() + lineBreakTag + "A/C No. : " + numberInput.getText().toString().trim() + lineBreakTag + "IFSC : " + ifscInput.getText().toString().trim())
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(greyColor))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(greenColor))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_success), IconVisibility.Visible)
                                .setPositiveAction(
                                        new DialogAction() {
                                            @Override
                                            public void onAction() {

                                            }
                                        }
                                )
                                .setNegativeAction(
                                        new DialogAction() {
                                            @Override
                                            public void onAction() {
                                            }
                                        }
                                );
                    } else {
                        // Here the payload text is exactly "null", and that text itself becomes
                        // the message under the status title.
                        popupDialog = new PopupDialog.Builder(getActivity())
                                .setHeaderColor(Color.parseColor(yellowColor))
                                .setTitle(rechargeResponse.getStatus())
                                .setMessage(rechargeResponse.getJson())
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(greyColor))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(yellowColor))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                .setPositiveAction(
                                        new DialogAction() {
                                            @Override
                                            public void onAction() {
                                            }
                                        }
                                )
                                .setNegativeAction(
                                        new DialogAction() {
                                            @Override
                                            public void onAction() {
                                            }
                                        }
                                );
                    }
                }else if (rechargeResponse.getStatus().equals("PENDING")){
                    // PENDING uses the success colors and icon. Its message comes from the
                    // top-level "message" key, not from a "data" object.
                    prefs.setUserBalance(rechargeResponse.getBalance());
                    if (!rechargeResponse.getJson().equals("null")) {
                        JSONObject jsonObject = new JSONObject(rechargeResponse.getJson());

                        // getString throws if "message" is missing. The exception is caught below,
                        // so no popup appears for that reply.
                        String message = jsonObject.getString("message");

                        popupDialog = new PopupDialog.Builder(getActivity())
                                .setHeaderColor(Color.parseColor(greenColor))
                                .setTitle(rechargeResponse.getStatus())
                                .setMessage(message)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(greyColor))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(greenColor))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_success), IconVisibility.Visible)
                                .setPositiveAction(
                                        new DialogAction() {
                                            @Override
                                            public void onAction() {

                                            }
                                        }
                                )
                                .setNegativeAction(
                                        new DialogAction() {
                                            @Override
                                            public void onAction() {
                                            }
                                        }
                                );
                    } else {
                        popupDialog = new PopupDialog.Builder(getActivity())
                                .setHeaderColor(Color.parseColor(yellowColor))
                                .setTitle(rechargeResponse.getStatus())
                                .setMessage(rechargeResponse.getJson())
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(greyColor))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(yellowColor))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                .setPositiveAction(
                                        new DialogAction() {
                                            @Override
                                            public void onAction() {
                                            }
                                        }
                                )
                                .setNegativeAction(
                                        new DialogAction() {
                                            @Override
                                            public void onAction() {
                                            }
                                        }
                                );
                    }
                }else if (rechargeResponse.getStatus().equals("FAILED")){
                    // FAILED is the only status shown with the red header and the failed icon. Its
                    // message is read from the top-level "message" key, the same way as PENDING.
                    prefs.setUserBalance(rechargeResponse.getBalance());
                    if (!rechargeResponse.getJson().equals("null")) {
                        JSONObject jsonObject = new JSONObject(rechargeResponse.getJson());

                        // A missing "message" key throws and ends in the catch, with no popup, as
                        // in the PENDING branch.
                        String message = jsonObject.getString("message");

                        popupDialog = new PopupDialog.Builder(getActivity())
                                .setHeaderColor(Color.parseColor(redColor))
                                .setTitle(rechargeResponse.getStatus())
                                .setMessage(message)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(greyColor))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(redColor))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_failed), IconVisibility.Visible)
                                .setPositiveAction(
                                        new DialogAction() {
                                            @Override
                                            public void onAction() {

                                            }
                                        }
                                )
                                .setNegativeAction(
                                        new DialogAction() {
                                            @Override
                                            public void onAction() {
                                            }
                                        }
                                );
                    } else {
                        // A FAILED reply whose payload text is "null" uses the yellow warning
                        // style, not the red one.
                        popupDialog = new PopupDialog.Builder(getActivity())
                                .setHeaderColor(Color.parseColor(yellowColor))
                                .setTitle(rechargeResponse.getStatus())
                                .setMessage(rechargeResponse.getJson())
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(greyColor))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(yellowColor))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                .setPositiveAction(
                                        new DialogAction() {
                                            @Override
                                            public void onAction() {
                                            }
                                        }
                                )
                                .setNegativeAction(
                                        new DialogAction() {
                                            @Override
                                            public void onAction() {
                                            }
                                        }
                                );
                    }
                }else {
                    // Any other status, or a null status string, lands here. The balance is not
                    // updated, and the raw payload text is shown under the status title. A null
                    // status makes the first equals call throw, and that case is caught below
                    // instead.
                    popupDialog = new PopupDialog.Builder(getActivity())
                            .setHeaderColor(Color.parseColor(yellowColor))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getJson())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(yellowColor))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setPositiveAction(
                                    new DialogAction() {
                                        @Override
                                        public void onAction() {
                                        }
                                    }
                            )
                            .setNegativeAction(
                                    new DialogAction() {
                                        @Override
                                        public void onAction() {
                                        }
                                    }
                            );
                }
            }else if (tag.equals("ERROR")){
                // ERROR replies carry no parsed response, so the plain response string is shown
                // under the generic oops title.
                popupDialog = new PopupDialog.Builder(getActivity())
                        .setHeaderColor(Color.parseColor(yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(response)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveAction(
                                new DialogAction() {
                                    @Override
                                    public void onAction() {

                                    }
                                }
                        )
                        .setNegativeAction(
                                new DialogAction() {
                                    @Override
                                    public void onAction() {

                                    }
                                }
                        );
            }else {
                // Any other tag, and a RECHARGE tag with a null response, reaches this popup,
                // which matches the ERROR one.
                popupDialog = new PopupDialog.Builder(getActivity())
                        .setHeaderColor(Color.parseColor(yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(response)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveAction(
                                new DialogAction() {
                                    @Override
                                    public void onAction() {

                                    }
                                }
                        )
                        .setNegativeAction(
                                new DialogAction() {
                                    @Override
                                    public void onAction() {

                                    }
                                }
                        );
            }
            // Shown once here for every branch. An exception thrown while a branch was being built
            // skips it.
            popupDialog.show();
        }catch (Exception e){
            // Concatenating rechargeResponse writes "null" when it is absent, so this log line
            // works for every tag.
            FirebaseCrashlytics.getInstance().log(TAG + "  " + rechargeResponse);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
