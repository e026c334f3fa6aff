/*
 * Fragment with a form for a new beneficiary: user id, account holder name, mobile, account number
 * and IFSC. onCreate sets up the session, the callbacks and the progress dialog. onCreateView
 * binds the fields, gives each a watcher that re-checks it on every edit, and requests account
 * info. The validate button confirms and then calls verifyAccount, and the add button calls
 * registerBeneficiary; server replies come back through onResult and onRechargeResult, which hide
 * the progress dialog and show a result dialog, chain further requests, or hand off to other
 * listeners or the OTP screen. A bank search dialog fills the IFSC field from AppCache.banks.
 */
package app.rbl.beneficiary;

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
import androidx.fragment.app.Fragment;

import app.api.LoginManager;
import cache.AppCache;
import androidx.core.content.ContextCompat;
import app.core.AppConstants;
import app.core.LookupUtil;
import app.core.ServiceHolder;
import dialog.DialogAction;
import dialog.DialogStyle;
import dialog.IconVisibility;
import dialog.PopupDialog;
import app.listeners.ActionListener;
import listener.BillCallback;
import callbacks.RechargeCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import model.RechargeResponse;
import app.otp.RblOtpData;
import app.prefs.SessionStore;
import app.requests.AccountInfoRequest;
import app.requests.AddBeneficiaryRequest;
import app.requests.BeneficiaryStatusRequest;
import app.requests.TransferRequest;

import com.zenveza.R;
import com.zenveza.rbldmr.activity.RBLOTPActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddBeneficiaryFragment extends Fragment
        implements View.OnClickListener, RechargeCallback, BillCallback {

    /**
     * Simple class name, logged to Crashlytics just before the exception is recorded in most catch
     * blocks.
     */
    public static final String TAG = AddBeneficiaryFragment.class.getSimpleName();
    public View rootView;
    /**
     * Bank names in the same order as AppCache.banks after loadBankNames; the search watcher
     * replaces it with a filtered copy, and the list click handler indexes into whichever list is
     * current, so it must match what the ListView shows.
     */
    public ArrayList<String> bank_name;
    public TextView userIdError;
    public EditText accountNameInput;
    public TextView nameError;
    public EditText mobileInput;
    public TextView mobileError;
    public EditText userIdInput;
    public EditText ifscInput;
    public ProgressDialog progressDialog;
    public TextView ifscError;
    /**
     * Fixed values that the validate dialog passes to verifyAccount unchanged; nothing in this
     * class reassigns them.
     */
    public String service_code="166";
    public String channel_code="1";
    /**
     * successCallback, rblCallback and qrCallback are copied from static AppConstants fields in
     * onCreate and may be null, so onResult checks each before calling it.
     */
    public ActionListener successCallback;
    public ActionListener rblCallback;
    public ActionListener qrCallback;
    public EditText accountNumberInput;
    public TextView accountNumberError;
    public LookupUtil lookupUtil;
    public ListView bank_list;
    /**
     * Rebuilt each time showBankSearchDialog runs, so each opening gets fresh views and listeners.
     */
    public AlertDialog.Builder builder_bank_serch;
    public ArrayAdapter<String> adapter;
    public EditText search_field;

    /**
     * Label inside the bank dialog that echoes the code of the bank picked there.
     */
    public TextView ifscSelectView;
    /**
     * Both listeners point at this fragment once onCreate runs; resultListener goes to the login,
     * account info, status and transfer requests, and rblListener goes to AddBeneficiaryRequest.
     */
    public RechargeCallback resultListener;
    public BillCallback rblListener;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Supplies both the header key names and their values, plus the URL parts every request joins
     * onto the domain.
     */
    public SessionStore userSession;

    /**
     * The framework can recreate the fragment through this constructor, so all setup happens in
     * onCreate rather than here.
     */
    public AddBeneficiaryFragment() {
        // Required empty public constructor
    }


    /**
     * Relies on userSession already being set, because the user id field is filled from it here.
     * userSession is created in onCreate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the form appears; focusView switches it to always visible
        // when a field fails validation.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rootView = inflater.inflate(R.layout.fragment_rbl_createbene, container, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator);
        userIdInput = (EditText) rootView.findViewById(R.id.input_username);
        // Prefills the user id with the remitter mobile, so validateUserId passes without typing
        // whenever that stored value is ten or more characters after trimming.
        userIdInput.setText(userSession.getRemitterMobile());
        userIdError = (TextView) rootView.findViewById(R.id.errorinputUserName);

        accountNameInput = (EditText) rootView.findViewById(R.id.input_name);
        nameError = (TextView) rootView.findViewById(R.id.errorinputName);

        mobileInput = (EditText) rootView.findViewById(R.id.input_mobile);
        mobileError = (TextView) rootView.findViewById(R.id.errorinputMobile);

        ifscInput = (EditText) rootView.findViewById(R.id.input_ifsc);
        ifscError = (TextView) rootView.findViewById(R.id.errorinputIfsc);

        accountNumberInput = (EditText) rootView.findViewById(R.id.input_number);
        accountNumberError = (TextView) rootView.findViewById(R.id.errorinputNumber);


        // Each watcher re-checks only its own field after every change, programmatic setText
        // included, so errors appear and clear while typing.
        userIdInput.addTextChangedListener(new FieldTextWatcher(userIdInput));
        accountNameInput.addTextChangedListener(new FieldTextWatcher(accountNameInput));
        mobileInput.addTextChangedListener(new FieldTextWatcher(mobileInput));
        accountNumberInput.addTextChangedListener(new FieldTextWatcher(accountNumberInput));
        ifscInput.addTextChangedListener(new FieldTextWatcher(ifscInput));
        // Account info is requested every time the view is created, and again after a BR0, SUCCESS
        // or QR0 result.
        fetchAccountInfo();

        // All three clickable views are handled by the single onClick switch on view id.
        rootView.findViewById(R.id.search).setOnClickListener(this);
        rootView.findViewById(R.id.btn_validate).setOnClickListener(this);
        rootView.findViewById(R.id.btn_add).setOnClickListener(this);


        return rootView;
    }

    /**
     * Sends a login with the stored user name, password, reg value and format as headers, and
     * replies go to resultListener. onRechargeResult calls it when verification returns SUCCESS or
     * PENDING. Offline, only a warning dialog appears.
     */
    public final void sendLoginRequest() {
        try {

            if (ServiceHolder.sessionManager.isConnected(getActivity())) {

                Map<String, String> headerParams = new HashMap<>();
                headerParams.put(userSession.getParamUserName(), userSession.getUserName());
                headerParams.put(userSession.getParamPassword(), userSession.getUserPass());

                headerParams.put(userSession.getParamReg(), userSession.getRegValue());
                headerParams.put(userSession.getParamFormat(), userSession.getParamJsonFile());
                // The URL is domain plus the V5 value plus the user logins path, and the
                // credentials go both as arguments and in the header map.
                LoginManager.getInstance(getActivity())
                        .requestLogin(resultListener, userSession.getUserName(), userSession.getUserPass(), true, userSession.getDomain()+userSession.getV5Value()+userSession.getUserLogins(),headerParams);

            } else {
                // The no-internet dialog cannot be cancelled by tapping outside and both buttons
                // do nothing beyond closing it, so it only informs; the same pattern recurs in
                // each request method.
                new PopupDialog.Builder(getActivity())
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .show();

            }
        } catch (Exception e) {
            // Errors are printed and recorded rather than rethrown, so a caller never sees a
            // failure from this method.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Checks the trimmed length: 0 shows the required message, 1 to 9 shows the invalid-mobile
     * message, 10 or more passes. For example "98765" has length 5 and takes the second branch;
     * "98765 43210" has length 11 and passes, since only the ends are trimmed and no digits are
     * checked here.
     */
    public final boolean validateMobile() {
        boolean result = false;
        try {


            if (mobileInput.getText().toString().trim().length() < 1) {
                mobileError.setText(getString(R.string.err_msg_rbl_mobile));
                mobileError.setVisibility(View.VISIBLE);
                // Moves focus to the failing field and, if focus was taken, forces the keyboard
                // visible.
                focusView(mobileInput);
            } else if (mobileInput.getText().toString().trim().length() <= 9) {
                mobileError.setText(getString(R.string.err_msg_rbl_valid_mobile));
                mobileError.setVisibility(View.VISIBLE);
                focusView(mobileInput);
            } else {
                mobileError.setVisibility(View.GONE);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Returns false both for invalid input and when an exception was caught.
        return result;


    }

    /**
     * Passes any name that is non-empty after trimming, so a name of only spaces fails.
     */
    public final boolean validateAccountName() {
        boolean result = false;

        try {
            if (accountNameInput.getText().toString().trim().length() < 1) {
                nameError.setText(getString(R.string.err_msg_rbl_acount_name));
                nameError.setVisibility(View.VISIBLE);
                focusView(accountNameInput);
            } else {
                nameError.setVisibility(View.GONE);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    /**
     * Only emptiness is checked; length and characters of the account number are not tested here.
     */
    public final boolean validateAccountNumber() {
        boolean result = false;
        try {

            if (accountNumberInput.getText().toString().trim().length() < 1) {
                accountNumberError.setText(getString(R.string.err_msg_rbl_acount_number));
                accountNumberError.setVisibility(View.VISIBLE);
                focusView(accountNumberInput);
            } else {
                accountNumberError.setVisibility(View.GONE);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    /**
     * Same thresholds as validateMobile: empty gives the required message, 1 to 9 trimmed
     * characters gives the invalid message, 10 or more passes.
     */
    public final boolean validateUserId() {
        boolean result = false;
        try {
            if (userIdInput.getText().toString().trim().length() < 1) {
                userIdError.setText(getString(R.string.err_msg_userid));
                userIdError.setVisibility(View.VISIBLE);
                focusView(userIdInput);
            } else if (userIdInput.getText().toString().trim().length() <= 9) {
                userIdError.setText(getString(R.string.err_v_msg_userid));
                userIdError.setVisibility(View.VISIBLE);
                focusView(userIdInput);
            } else {
                userIdError.setVisibility(View.GONE);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;

    }

    /**
     * Passes any non-empty trimmed text; the IFSC format itself is not checked here.
     */
    public final boolean validateIfsc() {
        boolean result = false;
        try {

            if (ifscInput.getText().toString().trim().length() < 1) {
                ifscError.setText(getString(R.string.err_msg_rbl_ifsc_code));
                ifscError.setVisibility(View.VISIBLE);
                focusView(ifscInput);
            } else {
                ifscError.setVisibility(View.GONE);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }
    /**
     * Requests account info with the session token and session id. The reply goes to
     * resultListener. It is called from onCreateView and after a BR0, SUCCESS or QR0 result, so it
     * can run again during one visit.
     */
    public final void fetchAccountInfo() {
        try {

            if (ServiceHolder.sessionManager.isConnected(getActivity())) {

                Map<String, String> headerParams = new HashMap<>();
                // Sends the API token, session id and response format as headers, with no form
                // values.
                headerParams.put(userSession.getParamApi(), userSession.getUserApiToken());
                headerParams.put(userSession.getSessionIdKey(), userSession.getSessionId());



                headerParams.put(userSession.getParamFormat(), userSession.getParamJsonFile());
                // The URL is domain plus the rbl path plus the account info path.
                AccountInfoRequest.getInstance(getActivity())
                        .sendRequest(resultListener, userSession.getDomain()+userSession.getRblPath()+userSession.getAccountInfoPath(),headerParams);

            } else {
                new PopupDialog.Builder(getActivity())
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .show();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }
    /**
     * Asks for beneficiary status using the token, session id and the stored remitter mobile
     * rather than the form fields, with the reply going to resultListener. onRechargeResult calls
     * it only when verification returns SUCCESS.
     */
    public final void checkBeneficiaryStatus() {
        try {

            if (ServiceHolder.sessionManager.isConnected(getActivity())) {

                Map<String, String> headerParams = new HashMap<>();
                headerParams.put(userSession.getParamApi(), userSession.getUserApiToken());
                headerParams.put(userSession.getSessionIdKey(), userSession.getSessionId());
                headerParams.put(userSession.getParamMobile(), userSession.getRemitterMobile());

                headerParams.put(userSession.getParamFormat(), userSession.getParamJsonFile());

                BeneficiaryStatusRequest.getInstance(getActivity())
                        .sendRequest(resultListener, userSession.getDomain()+userSession.getRblPath()+userSession.getBeneficiaryStatusPath(), headerParams);

            } else {
                new PopupDialog.Builder(getActivity())
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .show();

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
    @Override
    public void onClick(View v) {
        try {
  // Dispatches on the clicked view's id; ids not listed fall through the switch and do nothing.
  switch (v.getId()) {
                case R.id.btn_add:
                    try {
                        // The && chain stops at the first failing check, so only that field shows
                        // its error and takes focus. With a valid user id and an empty name, the
                        // name error appears and mobile, account number and IFSC are not checked
                        // on that click.
                        if (validateUserId() && validateAccountName() && validateMobile() &&
                                validateAccountNumber() && validateIfsc()) {
                         // Values are trimmed again here, so the server gets the same text the
                         // validators measured.
                         String USERID = userIdInput.getText().toString().trim();
                         String NAME = accountNameInput.getText().toString().trim();
                         String MOBILE = mobileInput.getText().toString().trim();
                         String ACCOUNT = accountNumberInput.getText().toString().trim();
                         String IFSC = ifscInput.getText().toString().trim();
                        registerBeneficiary(USERID, NAME, MOBILE, ACCOUNT, IFSC);

                          }
                    } catch (Exception e) {
                        // Exceptions on this path are only printed, not sent to Crashlytics.
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_validate:
                    try {
                        // The same five checks gate the confirmation dialog, so verifyAccount
                        // never runs with an empty field.
                        if (validateUserId() && validateAccountName() && validateMobile() &&
                                validateAccountNumber() && validateIfsc()) {

                            new PopupDialog.Builder(getActivity())
                                    .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                                    .setTitle(getActivity().getResources().getString(R.string.title))
                                    .setMessage(getActivity().getResources().getString(R.string.RBL_VALID_TEXT))
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                                    .setPositiveText(getResources().getString(R.string.ok))
                                    .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                                    .setStyle(DialogStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                    .setPositiveAction(new DialogAction() {
                                        // The beneficiary is added from this ok action. The cancel
                                        // action does nothing.
                                        @Override
                                        public void onAction() {

                                            // Joins name and mobile with an underscore, for
                                            // example "Ravi" and "9876543210" give
                                            // "Ravi_9876543210".
                                            String NAME_MOBILE = accountNameInput.getText().toString().trim() +
                                                    "_" + mobileInput.getText().toString().trim();

                                            // Joins IFSC then account number the same way, for
                                            // example "ABCD0123456" and "12345" give
                                            // "ABCD0123456_12345".
                                            String IFSC_ACOUNT = ifscInput.getText().toString().trim() +
                                                "_" + accountNumberInput.getText().toString().trim();


                                                   // The fields are read when OK is pressed, not when
                                                   // the checks ran, and the trimmed user id goes as
                                                   // the first argument.
                                                   verifyAccount(userIdInput.getText().toString().trim(),
                                                service_code, channel_code,
                                                    NAME_MOBILE,IFSC_ACOUNT);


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
                    }
                    break;
                // Opens the bank picker, which can fill the IFSC field.
                case R.id.search:
                    try {
                        showBankSearchDialog(getActivity());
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
    @Override
    public void onResult(String result, String message) {
        try {
 hideProgress();
            // BR0 clears the four beneficiary fields but keeps the user id, then opens the OTP
            // activity and finishes the host activity.
            if (result.equals("BR0")) {
                accountNameInput.setText("");
                mobileInput.setText("");
                accountNumberInput.setText("");
                ifscInput.setText("");

                Intent intent = new Intent(getActivity(), RBLOTPActivity.class);
                // The extra keys come from the session, and the reference and code values are read
                // from RblOtpData.current when this reply arrives.
                intent.putExtra(userSession.getReferenceExtraKey(), RblOtpData.current.getReference());
                intent.putExtra(userSession.getCodeExtraKey(), RblOtpData.current.getCode());

                getActivity().startActivity(intent);
                getActivity().finish();
                // Sets the transition animation for the screen change just started.
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (result.equals("SUCCESS")) {
                if (rblCallback != null) {
                    // Both listeners get the same arguments, rblCallback first and then
                    // successCallback; either one may be absent.
                    rblCallback.onRechargeResult(userSession, null, "1", "2");
                }
                if (successCallback!=null) {
                    successCallback.onRechargeResult(userSession, null, "1", "2");
                }
            }else if (result.equals("QR0")) {
                if (qrCallback!=null) {
                    qrCallback.onRechargeResult(userSession, null, "1", "2");
                }
            }
            else {
                // Any other result shows the server message in a warning dialog whose buttons only
                // close it.
                new PopupDialog.Builder(getActivity())
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .show();
            }
            // Only after these codes: an error reply of account info itself comes back here.
            if (result.equals("BR0") || result.equals("SUCCESS") || result.equals("QR0")) fetchAccountInfo();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
  /**
   * Sends the registration (TransferRequest) with the form values as headers. The progress
   * dialog stays up until a response callback calls hideProgress. Offline, no progress is shown
   * and only the warning dialog appears.
   */
  public final void registerBeneficiary(String user_Id, String acount_Name, String mobile,
                                       String acount_number, String acount_ifsc) {
        try {

            if (ServiceHolder.sessionManager.isConnected(getActivity())) {
                // Stores the entered IFSC in shared static state. onCreate resets it to "IFSC" when this
                // fragment is set up again.
                AppConstants.IfscType=acount_ifsc;
                // The progress dialog is non-cancelable, so it stays until hideProgress runs in a
                // response callback.
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                Map<String, String> headerParams = new HashMap<>();
                headerParams.put(userSession.getParamApi(), userSession.getUserApiToken());
                headerParams.put(userSession.getSessionIdKey(), userSession.getSessionId());
                // The form values go as headers under key names the session supplies, alongside
                // the token, session id and format.
                headerParams.put(userSession.getUserIdKey(), user_Id);
                headerParams.put(userSession.getParamName(), acount_Name);
                headerParams.put(userSession.getParamMobile(), mobile);
                headerParams.put(userSession.getAccountNumberKey(), acount_number);
                headerParams.put(userSession.getIfscKey(), acount_ifsc);

                headerParams.put(userSession.getParamFormat(), userSession.getParamJsonFile());
                // The URL is domain plus the rbl path plus the transfer path, and the reply goes
                // to resultListener.
                TransferRequest.getInstance(getActivity())
                        .sendRequest(resultListener, userSession.getDomain()+userSession.getRblPath()+userSession.getTransferPath(), headerParams);
            } else {
                new PopupDialog.Builder(getActivity())
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .show();

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Builds a fresh dialog with a search box and a list of bank names each time it is opened.
     * Typing filters the list, and tapping a row copies that bank's code into the IFSC field.
     */
    public void showBankSearchDialog(Context context) {
        try {
           View bankView = View.inflate(context, R.layout.abc_dialog, null);

            // Rebuilds bank_name from the cache so the list starts unfiltered even after an
            // earlier search.
            loadBankNames();
            ifscSelectView = (TextView) bankView.findViewById(R.id.ifsc_select);

            bank_list = (ListView) bankView.findViewById(R.id.banklist);

            // Initial adapter over the full name list, set on the ListView below.
            adapter = new ArrayAdapter<>(context,
                    android.R.layout.simple_list_item_1, bank_name);

            search_field = (EditText) bankView.findViewById(R.id.search_field);
            search_field.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                    // An empty query restores the full list with a new adapter.
                    if (s.length() == 0) {
                        loadBankNames();
                        bank_list.setAdapter(new ArrayAdapter<>(getActivity(),
                                android.R.layout.simple_list_item_1, bank_name));
                        adapter.notifyDataSetChanged();
                    } else {
                        // Reloads the full list before filtering, so each keystroke filters from
                        // every bank rather than from the last result; deleting a letter widens
                        // the match again.
                        loadBankNames();
                        // Now we have to inform the adapter about the new dataset
                        ArrayList<String> arraylist
                                = new ArrayList<>(bank_name.size());

                        for (int j = 0; j < bank_name.size(); j++) {

                            String name = bank_name.get(j);
                            // Case-insensitive substring match, for example the query "na" matches
                            // "National" and "Canara".
                            if (name.toLowerCase().contains(s.toString().toLowerCase()))
                                arraylist.add(name);
                        }
                        // Clears the freshly loaded full list and points bank_name at the filtered
                        // one, which the click handler then indexes.
                        bank_name.clear();
                        bank_name = arraylist;

                        // A new adapter is set so the ListView shows the filtered list.
                        bank_list.setAdapter(new ArrayAdapter<>(getActivity(),
                                android.R.layout.simple_list_item_1, bank_name));
                        adapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Abstract Method of TextWatcher Interface.
                }
            });
            bank_list.setAdapter(adapter);
            bank_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The clicked position picks a name from the current bank_name, and a linear
                    // search of AppCache.banks by exact name finds its code; with duplicate names
                    // the first one in the cache wins, and an empty cache leaves the fields
                    // unchanged.
                    if (AppCache.banks != null && AppCache.banks.size() > 0) {
                        for (int j = 0; j < AppCache.banks.size(); j++) {
                            String name = AppCache.banks.get(j).getName();
                            if (name.equals(bank_name.get(i))) {
                                // Setting the IFSC text fires that field's watcher, which
                                // re-validates it and clears any error.
                                ifscInput.setText(AppCache.banks.get(j).getCode());
                                ifscSelectView.setText(AppCache.banks.get(j).getCode());
                                break;
                            }
                        }
                    }
                }
            });
            // Both buttons have empty handlers; AlertDialog buttons close the dialog by default,
            // so a code already chosen stays in the form whichever is pressed.
            builder_bank_serch=   new AlertDialog.Builder(context)
                     .setView(bankView)
                     .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {


                         }
                     })
                     .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {


                         }
                     });

             builder_bank_serch.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }
    /**
     * Always allocates a new list, leaving it empty when the cache is null or empty. Position i
     * holds the name of AppCache.banks entry i, which the click handler relies on; add(i, ...)
     * appends because i always equals the current size.
     */
    public final void loadBankNames() {
        bank_name = new ArrayList<>();
        if (AppCache.banks != null && AppCache.banks.size() > 0) {
            for (int i = 0; i < AppCache.banks.size(); i++) {
                bank_name.add(i, AppCache.banks.get(i).getName());
            }
        }
    }

    /**
     * Sets up the state the rest of the fragment depends on: the listeners, the callbacks, the
     * session, the LookupUtil and the progress dialog. onCreateView and every request method
     * assume these are already set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hides the keyboard before the view exists; onCreateView sets the same mode again.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        // Both callback fields point at this fragment, so replies from every request come back to
        // its own onResult or onRechargeResult.
        resultListener=this;
        rblListener=this;


        // Copied once here; later changes to the AppConstants fields do not reach this fragment
        // until it is created again.
        successCallback=AppConstants.primaryCallback;
        rblCallback=AppConstants.cacheCallback;
        qrCallback=AppConstants.errorCallback;
         // Resets the shared IFSC value each time the fragment is set up. registerBeneficiary
         // overwrites it.
         AppConstants.IfscType="IFSC";


        userSession = new SessionStore(getActivity());
        lookupUtil = new LookupUtil(getActivity());

        // Non-cancelable so the user cannot dismiss the spinner while a request is running; only
        // hideProgress closes it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }
    /**
     * The isShowing guard keeps a second request from calling show again on a dialog already
     * showing.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog is showing, so both callbacks call it unconditionally.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    @Override
    public void onRechargeResult(String result, String message, RechargeResponse response) {
        try {
            hideProgress();
            PopupDialog.Builder popupDialog;
            // RVB0 with a response branches on the response status; RVB0 with a null response
            // falls to the last else and shows the plain message.
            if (result.equals("RVB0") && response != null) {
                if (response.getStatus().equals("SUCCESS")) {
                    // SUCCESS chains a login request and a status check, then puts the returned
                    // account name into the name field, overwriting what was typed; that setText
                    // re-runs the name check.
                    sendLoginRequest();
                    checkBeneficiaryStatus();
                    accountNameInput.setText(response.getAccountName());

                    popupDialog = new PopupDialog.Builder(getActivity())
                            .setHeaderColor(Color.parseColor(AppConstants.greenColor))
                            .setTitle(response.getStatus())
                            .setMessage(response.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.greenColor))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_success), IconVisibility.Visible)
                            .setNegativeAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }
                            })
                            .setPositiveAction(new DialogAction() {
                                @Override
                                public void onAction() {


                                }
                            });
                } else if (response.getStatus().equals("PENDING")) {
                    // PENDING chains only the login request and shows the same green style as
                    // SUCCESS.
                    sendLoginRequest();
                    popupDialog = new PopupDialog.Builder(getActivity())
                            .setHeaderColor(Color.parseColor(AppConstants.greenColor))
                            .setTitle(response.getStatus())
                            .setMessage(response.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.greenColor))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_success), IconVisibility.Visible)
                            .setNegativeAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }
                            })
                            .setPositiveAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }
                            });
                } else if (response.getStatus().equals("FAILED")) {
                    // FAILED uses the red header and failed icon; any other status uses the yellow
                    // warning style.
                    popupDialog = new PopupDialog.Builder(getActivity())
                            .setHeaderColor(Color.parseColor(AppConstants.redColor))
                            .setTitle(response.getStatus())
                            .setMessage(response.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.redColor))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_failed), IconVisibility.Visible)
                            .setNegativeAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }
                            })
                            .setPositiveAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }
                            });
                } else {
                    popupDialog = new PopupDialog.Builder(getActivity())
                            .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                            .setTitle(response.getStatus())
                            .setMessage(response.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setNegativeAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }
                            })
                            .setPositiveAction(new DialogAction() {
                                @Override
                                public void onAction() {

                                }
                            });
                }
            } else if (result.equals("ERROR")) {
                // ERROR and any other result code build the same warning dialog with the passed
                // message.
                popupDialog = new PopupDialog.Builder(getActivity())
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        });
            } else {
                popupDialog = new PopupDialog.Builder(getActivity())
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        });
            }

            // Every branch above assigns popupDialog, so show always has a builder to use.
            popupDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
    /**
     * Sends the verification call built from the validate dialog, with replies going to
     * rblListener, which is this fragment. Unlike the other requests here it sends no session id
     * header.
     */
    public final void verifyAccount(String userId, String serviceCode, String channeCode,
                                String nameMobile, String ifscAcount) {
        try {

            if (ServiceHolder.sessionManager.isConnected(getActivity())) {
                // Shows the spinner that onRechargeResult hides.
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                Map<String, String> headerParams = new HashMap<>();
                headerParams.put(userSession.getParamApi(), userSession.getUserApiToken());
                // The user id goes under the mobile-number key, serviceCode under the code key,
                // the channel code under the amount key, and the joined strings under field1 and
                // field2.
                headerParams.put(userSession.getParamMobileNumber(), userId);
                headerParams.put(userSession.getParamCode(), serviceCode);
                headerParams.put(userSession.getParamAmount(), channeCode);
                headerParams.put(userSession.getParamField1(), nameMobile);
                headerParams.put(userSession.getParamField2(), ifscAcount);
                headerParams.put(userSession.getParamFormat(), userSession.getParamJsonFile());
                // The URL is domain plus the V5 value plus the user call path.
                AddBeneficiaryRequest.getInstance(getActivity())
                        .request(rblListener, userSession.getDomain()+userSession.getV5Value()+userSession.getUserCall(), headerParams);

            } else {
                new PopupDialog.Builder(getActivity())
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setPositiveAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .show();

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * requestFocus returns true only when the view actually took focus, and only then is the
     * keyboard forced visible. Within this class only onCreate and onCreateView set the mode back
     * to hidden.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }




    /**
     * Inner class so it can reach the fragment's fields and validators. One instance is bound to
     * each input, and bindingView's id selects which field to check.
     */
    public class FieldTextWatcher implements TextWatcher {
        public View bindingView;

        public FieldTextWatcher(View view) {
            bindingView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Runs after every edit, including programmatic clears such as those in onResult, so
         * clearing a field hides its error instead of showing the required message.
         */
        @Override
        public void afterTextChanged(Editable s) {
            try {
                switch (bindingView.getId()) {
                    case R.id.input_ifsc:
                        // Only non-empty text is validated, so the required message never appears
                        // while typing and comes only from the button checks.
                        if (!ifscInput.getText().toString().trim().isEmpty()) {
                            validateIfsc();
                        } else {
                            ifscError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_mobile:
                        if (!mobileInput.getText().toString().trim().isEmpty()) {
                            validateMobile();
                        } else {
                            mobileError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_name:
                        if (!accountNameInput.getText().toString().trim().isEmpty()) {
                            validateAccountName();
                        } else {
                            nameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_number:
                        if (!accountNumberInput.getText().toString().trim().isEmpty()) {
                            validateAccountNumber();
                        } else {
                            accountNumberError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_username:
                        if (!userIdInput.getText().toString().trim().isEmpty()) {
                            validateUserId();
                        } else {
                            userIdError.setVisibility(View.GONE);
                        }
                        break;

                }


            } catch (Exception e) {
                // Failures here are recorded but never reach the EditText, so typing continues
                // normally.
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

}
