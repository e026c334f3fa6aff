/*
 * Runs a form screen that creates a new downline user, such as a dealer or retailer, and sends the
 * details to the server. onCreate builds the allowed user types from session flags into
 * AppCache.roleList and picks the layout from the logged-in role. It may also fetch packages or
 * dealers at that point. Three spinner listeners keep the chosen role id, package id and dealer
 * value in string fields. The add button runs the validators in a fixed order and then calls
 * submitUser. Every network reply comes back through onResult, which closes the shared progress
 * dialog and acts on the result code.
 */
package com.zenveza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import api.CreateUserRequest;
import api.RoleListRequest;
import app.api.DseListRequest;

import app.core.BaseActivity;
import androidx.appcompat.app.AppCompatDelegate;

import callbacks.RechargeCallback;

import cache.AppCache;

import com.zenveza.R;

import app.core.AppConstants;
import app.core.ServiceHolder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import model.UserTypeItem;

import app.prefs.SessionStore;

import dialog.DialogAction;
import dialog.DialogStyle;
import dialog.IconVisibility;
import dialog.PopupDialog;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own RechargeCallback and click listener, so the add button and every request
 * reply come back to this instance. The current choices are kept in the selected* string fields,
 * not read back from the spinners at submit time.
 */
public class CreateUsersActivity extends BaseActivity implements RechargeCallback, View.OnClickListener {
    /**
     * Logged to Crashlytics just before a caught exception is recorded, so the report names this
     * screen.
     */
    public static final String TAG = CreateUsersActivity.class.getSimpleName();
    static {
        // Runs once when the class loads, before any onCreate, so AppCompat can inflate vector
        // drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Set to this activity in onCreate. The populate methods do nothing while it is null.
     */
    private Context context;
    private SessionStore session;

    /**
     * Role id sent as the role parameter on submit. It starts as Vendor and is set to Vendor for
     * Dealer and MDealer sessions. The role spinner later replaces it with the chosen entry's id,
     * or empties it.
     */
    private String selectedUserType = "Vendor";

    /**
     * Shown at position 0 of the role spinner. validateUserType compares selectedRole with it to
     * tell that no role was picked.
     */
    private String roleHint = "Select User Type";

    /**
     * Label text of the current role choice. It equals roleHint at start, so validateUserType
     * fails until a real label is selected.
     */
    private String selectedRole = "Select User Type";

    /**
     * Package id sent on submit. It is empty at start and filled either from a session default or
     * from the package spinner. validatePackage rejects it while it is empty or the text null.
     */
    private String selectedPackage = "";
    /**
     * Value of the chosen dealer entry. submitUser sends it only for MDealer sessions and only
     * when it is non-empty.
     */
    private String selectedDse = "";

    /**
     * Placed at index 0 of the package spinner, ahead of the cached package names.
     */
    private String packageHint = "Select Package";

    /**
     * Placed at index 0 of the dealer spinner, ahead of the cached dealer keys.
     */
    private String dseHint = "Select DSE";

    private CoordinatorLayout coordinatorLayout;
    private EditText firstNameField;
    private TextView firstNameError;
    private EditText numberField;
    private TextView numberError;
    private EditText pincodeField;
    private TextView pincodeError;
    private EditText emailField;
    private TextView emailError;
    /**
     * Row holding the package spinner. It is shown only when the session has no usable default
     * package for the chosen user type.
     */
    private LinearLayout hideViewPackage;
    private LinearLayout hideViewDse;
    private EditText addressField;
    private EditText talukField;
    private EditText districtField;
    private EditText stateField;
    private TextView addressError;
    private TextView talukError;
    private TextView districtError;
    private TextView stateError;
    private EditText outletNameField;
    private TextView outletNameError;
    /**
     * Row holding the role spinner. onCreate hides it for Vendor, Dealer and MDealer sessions.
     */
    private LinearLayout hideViewRole;
    private ProgressDialog progressDialog;
    private Toolbar toolbar;
    private Spinner roleSpinner;
    /**
     * Display strings for the role spinner, rebuilt by populateRoleSpinner with the hint at index
     * 0.
     */
    private ArrayList<String> roleList;
    private Spinner dseSpinner;
    private ArrayList<String> dseList;
    private Spinner packageSpinner;
    private ArrayList<String> packageList;
    private RechargeCallback responseListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens. focusView switches the window to always
        // visible after a check fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_createusers);
        context = this;
        // Every request is given this activity as its listener, so all results arrive in
        // onResult.
        responseListener = this;
        progressDialog = new ProgressDialog(context);
        // Non-cancelable, so only hideProgress, called from onResult, closes it while a
        // request is pending.
        progressDialog.setCancelable(false);
        session = new SessionStore(getApplicationContext());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.add_user));
        setSupportActionBar(toolbar);
        // The back arrow behaves like the system back button through onBackPressed.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);


        // Input fields & error
        outletNameField = (EditText) findViewById(R.id.input_outletname);
        outletNameError = (TextView) findViewById(R.id.errorinputOutletName);

        firstNameField = (EditText) findViewById(R.id.input_first);
        firstNameError = (TextView) findViewById(R.id.errorinputFirst);

        numberField = (EditText) findViewById(R.id.input_number);
        numberError = (TextView) findViewById(R.id.errorinputMobile);

        addressField = (EditText) findViewById(R.id.input_address);
        addressError = (TextView) findViewById(R.id.errorinputAddress);
        pincodeField = (EditText) findViewById(R.id.input_pincode);
        pincodeError = (TextView) findViewById(R.id.errorinputpincode);
        emailField = (EditText) findViewById(R.id.input_email);
        emailError = (TextView) findViewById(R.id.errorinputEmail);
        talukField = (EditText) findViewById(R.id.input_taluk);
        talukError = (TextView) findViewById(R.id.errorinputTaluk);
        districtField = (EditText) findViewById(R.id.input_district);
        districtError = (TextView) findViewById(R.id.errorinputDistrict);
        stateField = (EditText) findViewById(R.id.input_state);
        stateError = (TextView) findViewById(R.id.errorinputState);


        // Input text watcher
        outletNameField.addTextChangedListener(new ErrorTextWatcher(outletNameField));
        firstNameField.addTextChangedListener(new ErrorTextWatcher(firstNameField));
        numberField.addTextChangedListener(new ErrorTextWatcher(numberField));
        addressField.addTextChangedListener(new ErrorTextWatcher(addressField));
        pincodeField.addTextChangedListener(new ErrorTextWatcher(pincodeField));
        emailField.addTextChangedListener(new ErrorTextWatcher(emailField));
        talukField.addTextChangedListener(new ErrorTextWatcher(talukField));
        districtField.addTextChangedListener(new ErrorTextWatcher(districtField));
        stateField.addTextChangedListener(new ErrorTextWatcher(stateField));


        hideViewRole = (LinearLayout) findViewById(R.id.hide_view_role);
        roleSpinner = (Spinner) findViewById(R.id.role);
        hideViewPackage = (LinearLayout) findViewById(R.id.hide_view);
        packageSpinner = (Spinner) findViewById(R.id.packages);
        hideViewDse = (LinearLayout) findViewById(R.id.hide_view_dse);
        // The dealer row starts hidden, and only the MDealer branch below reveals it.
        hideViewDse.setVisibility(View.GONE);
        dseSpinner = (Spinner) findViewById(R.id.dse);

        List<UserTypeItem> userList = new ArrayList<>();

        // Index 0 holds a placeholder with id BLANK. The types the session permits follow it,
        // always in the order SDealer, MDealer, Dealer, Vendor.
        userList.add(0, new UserTypeItem("BLANK", getResources().getString(R.string.USER_TYPE)));

        // Each flag must equal the exact text true; any other value, including a different case,
        // leaves that type out. For example, with only the dealer and vendor flags true, the list
        // is BLANK, Dealer, Vendor.
        if(session.getAllowSdealer().equals("true")) {
            userList.add(new UserTypeItem("SDealer", getResources().getString(R.string.USER_TYPE_SD)));
        }

        if(session.getAllowMdealer().equals("true")) {
            userList.add(new UserTypeItem("MDealer", getResources().getString(R.string.USER_TYPE_MD)));
        }

        if(session.getAllowDealer().equals("true")) {
            userList.add(new UserTypeItem("Dealer", getResources().getString(R.string.USER_TYPE_D)));
        }

        if(session.getAllowVendor().equals("true")) {
            userList.add(new UserTypeItem("Vendor", getResources().getString(R.string.USER_TYPE_R)));
        }

        // Stored in the shared cache because the role listener and populateRoleSpinner read
        // AppCache.roleList, not this local list.
        AppCache.roleList = userList;


            // The logged-in role decides the layout. Vendor only hides the role row and keeps the
            // default type. Dealer and MDealer also hide it, fix the new user's type to Vendor and
            // retitle the screen.
            if (session.getRole().equals("Vendor")) {
                 hideViewRole.setVisibility(View.GONE);

            } else if (session.getRole().equals("Dealer")) {

                selectedUserType = "Vendor";
                toolbar.setTitle(AppConstants.CreateRetailerTitle);
                hideViewRole.setVisibility(View.GONE);


                hideViewPackage.setVisibility(View.GONE);
                // The retailer package comes from the session as text. The literal null or an
                // empty string means there is no default, so the package row is shown and the list
                // is fetched. Any other value becomes selectedPackage and the row stays hidden.
                if (session.getRetailerPackage().equals("null") || session.getRetailerPackage().length() == 0) {
                    hideViewPackage.setVisibility(View.VISIBLE);
                    requestPackages();
                } else {
                    hideViewPackage.setVisibility(View.GONE);
                    selectedPackage = session.getRetailerPackage();
                }

            } else if (session.getRole().equals("MDealer")) {
                toolbar.setTitle(AppConstants.CreateRetailerTitle);
                hideViewDse.setVisibility(View.VISIBLE);
                // An MDealer may start two requests here, requestDealers and requestPackages. They
                // share one progress dialog, and the first result to arrive dismisses it.
                requestDealers();
                hideViewRole.setVisibility(View.GONE);


                hideViewPackage.setVisibility(View.GONE);
                selectedUserType = "Vendor";
                // Same default-package rule as the Dealer branch. For an MDealer it can start a
                // second request alongside requestDealers.
                if (session.getRetailerPackage().equals("null") || session.getRetailerPackage().length() == 0) {
                    hideViewPackage.setVisibility(View.VISIBLE);
                    requestPackages();
                } else {
                    hideViewPackage.setVisibility(View.GONE);
                    selectedPackage = session.getRetailerPackage();
                }

            } else if (session.getRole().equals("SDealer")) {

            }


        // Builds the role adapter from AppCache.roleList before the listener is attached below.
        populateRoleSpinner();

        roleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                try {
                    // Reads the label, not the position, and then looks that label up in
                    // AppCache.roleList to find its id. Spinner position 0 is the hint, while
                    // cache index 0 is the BLANK placeholder.
                    selectedRole = getRoleSpinner().getSelectedItem().toString();
                    // The hint, or a null label, empties selectedUserType, which the non-dealer
                    // submit path then meets as an unpicked role.
                    if (selectedRole != null && !selectedRole.equals(getRoleHint())) {
                        if (AppCache.roleList != null && AppCache.roleList.size() > 0) {
                            for (int i = 0; i < AppCache.roleList.size(); i++) {
                                // Example: with cache BLANK, Dealer, Vendor, choosing the Dealer
                                // label matches cache index 1 and sets selectedUserType to Dealer.
                                if (AppCache.roleList.get(i).getLabel().equals(selectedRole)) {
                                    selectedUserType = AppCache.roleList.get(i).getId();

                                    // Each type has its own session default package. MDealer uses
                                    // the master distributor package, Dealer the distributor
                                    // package and Vendor the retailer package. A usable default
                                    // hides the row and becomes selectedPackage; a null or empty
                                    // one shows the row and requests packages.
                                    if (getSelectedUserType().equals("MDealer")) {
                                        if (!getSession().getMasterDistPackage().equals("null") && getSession().getMasterDistPackage().length() != 0) {
                                            getHideViewPackage().setVisibility(View.GONE);
                                            setSelectedPackage(getSession().getMasterDistPackage());
                                        } else {
                                            getHideViewPackage().setVisibility(View.VISIBLE);
                                            requestPackages();
                                        }
                                    } else if (getSelectedUserType().equals("Dealer")) {
                                        if (!getSession().getDistributorPackage().equals("null") && getSession().getDistributorPackage().length() != 0) {
                                            getHideViewPackage().setVisibility(View.GONE);
                                            setSelectedPackage(getSession().getDistributorPackage());
                                        } else {
                                            getHideViewPackage().setVisibility(View.VISIBLE);
                                            requestPackages();
                                        }
                                    } else if (getSelectedUserType().equals("Vendor")) {
                                        if (!getSession().getRetailerPackage().equals("null") && getSession().getRetailerPackage().length() != 0) {
                                            getHideViewPackage().setVisibility(View.GONE);
                                            setSelectedPackage(getSession().getRetailerPackage());
                                        } else {
                                            getHideViewPackage().setVisibility(View.VISIBLE);
                                            requestPackages();
                                        }
                                    } else {
                                        // Any other id, including the BLANK placeholder's, always
                                        // shows the package row and fetches the list.
                                        getHideViewPackage().setVisibility(View.VISIBLE);
                                        requestPackages();
                                    }
                                }
                            }
                        } else {
                            selectedUserType = "";
                        }
                    } else {
                        selectedUserType = "";
                    }
                } catch (Exception e) {
                    // A failure is reported to Crashlytics and keeps the earlier selections.
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        packageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                try {
                    // Position 0 is the package hint and clears the selection. Position p maps to
                    // AppCache.packageList index p - 1, so position 2 picks the id of the second
                    // cached package.
                    if (position != 0) {
                        setSelectedPackage(AppCache.packageList.get(position - 1).getId());
                    } else {
                        setSelectedPackage("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        dseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                try {
                    if (position != 0) {
                        // Same offset as packages: position p reads AppCache.dseList index p - 1.
                        // The entry's value, not the key shown in the list, becomes selectedDse.
                        setSelectedDse(AppCache.dseList.get(position - 1).getValue());
                    } else {
                        setSelectedDse("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // The click is handled in onClick, which checks for this button's id.
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only the superclass state is restored; the selected* fields are not read from the bundle
        // here.
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the superclass state is saved; the selected* fields are not written to the bundle
        // here.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        try {
            // Only the add button is acted on; any other id does nothing.
            if (view.getId() == R.id.btn_add) {
                try {
                    // Dealer and MDealer sessions skip validateUserType because onCreate hid the
                    // role row and fixed the type to Vendor.
                    if (session.getRole().equals("MDealer") || session.getRole().equals("Dealer")) {
                        if (selectedUserType != null && selectedPackage != null) {
                            // Checks run in on-screen order and stop at the first failure. Only
                            // that field shows its error and takes focus, while fields further
                            // down keep whatever error state they had.
                            if (validatePackage()) {
                                if (validateOutletName()) {
                                    if (validateFirstName()) {
                                        if (validateNumber()) {
                                            if (validateAddress()) {
                                                if (validatePincode()) {
                                                    if (validateEmail()) {
                                                        if (validateTaluk()) {
                                                            if (validateDistrict()) {
                                                                if (validateState()) {
                                                                    // Text is trimmed before sending, matching the
                                                                    // trimmed lengths that the validators checked.
                                                                    String selectedUserTypeStr = selectedUserType;
                                                                    String packageStr = selectedPackage;
                                                                    String outletname = outletNameField.getText().toString().trim();
                                                                    String username = firstNameField.getText().toString().trim();
                                                                    String number = numberField.getText().toString().trim();
                                                                    String address = addressField.getText().toString().trim();
                                                                    String pincode = pincodeField.getText().toString().trim();
                                                                    String email = emailField.getText().toString().trim();
                                                                    String taluk = talukField.getText().toString().trim();
                                                                    String district = districtField.getText().toString().trim();
                                                                    String state = stateField.getText().toString().trim();
                                                                    submitUser(selectedUserTypeStr, packageStr, outletname, username, number, address, pincode, email, taluk, district, state);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Same chain as the dealer branch, but a role must be picked first through
                        // validateUserType before the package check.
                        if (selectedUserType != null) {
                            if (validateUserType()) {
                                if (selectedPackage != null) {
                                    if (validatePackage()) {
                                        if (validateOutletName()) {
                                            if (validateFirstName()) {
                                                if (validateNumber()) {
                                                    if (validateAddress()) {
                                                        if (validatePincode()) {
                                                            if (validateEmail()) {
                                                                if (validateTaluk()) {
                                                                    if (validateDistrict()) {
                                                                        if (validateState()) {
                                                                            String selectedUserTypeStr = selectedUserType;
                                                                            String packageStr = selectedPackage;
                                                                            String outletname = outletNameField.getText().toString().trim();
                                                                            String username = firstNameField.getText().toString().trim();
                                                                            String number = numberField.getText().toString().trim();
                                                                            String address = addressField.getText().toString().trim();
                                                                            String pincode = pincodeField.getText().toString().trim();
                                                                            String email = emailField.getText().toString().trim();
                                                                            String taluk = talukField.getText().toString().trim();
                                                                            String district = districtField.getText().toString().trim();
                                                                            String state = stateField.getText().toString().trim();
                                                                            submitUser(selectedUserTypeStr, packageStr, outletname, username, number, address, pincode, email, taluk, district, state);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from the checks or from submitUser are caught here and only
                    // printed. The outer handler, which reports to Crashlytics, does not see them.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Validating outlet name
     * */
    private boolean validateOutletName() {
        try {
            // Whitespace-only text counts as empty because of the trim. On failure the method sets
            // the message, shows it and focuses the field.
            if (outletNameField.getText().toString().trim().length() < 1) {
                outletNameError.setText(getString(R.string.err_msg_outletname));
                outletNameError.setVisibility(View.VISIBLE);
                focusView(outletNameField);
                return false;
            } else {
                // Passing hides the error, so a later valid edit clears an earlier message.
                outletNameError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            // Any exception counts as a failed check, which stops the submit chain.
            return false;
        }
        return true;
    }

    /**
     * Validating first name
     * */
    private boolean validateFirstName() {
        try {
            // Same rule as the outlet name: at least one non-space character.
            if (firstNameField.getText().toString().trim().length() < 1) {
                firstNameError.setText(getString(R.string.err_msg_username));
                firstNameError.setVisibility(View.VISIBLE);
                focusView(firstNameField);
                return false;
            } else {
                firstNameError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }



    /**
     * Validating number
     * */
    private boolean validateNumber() {
        try {
            // Two tiers after trimming. Empty text gets one message, 1 to 9 characters get
            // another, and 10 or more pass. For example, 98765 has 5 characters and fails, while
            // 9876543210 passes. Only the length is tested.
            if (numberField.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_numberp));
                numberError.setVisibility(View.VISIBLE);
                focusView(numberField);
                return false;
            } else if (numberField.getText().toString().trim().length() <= 9) {
                numberError.setText(getString(R.string.err_v_msg_numberp));
                numberError.setVisibility(View.VISIBLE);
                focusView(numberField);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Validating state
     * */
    private boolean validateState() {
        try {
            // Needs at least one non-space character. This is the last check before submitUser
            // runs.
            if (stateField.getText().toString().trim().length() < 1) {
                stateError.setText(getString(R.string.err_msg_state));
                stateError.setVisibility(View.VISIBLE);
                focusView(stateField);
                return false;
            } else {
                stateError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Validating district
     * */
    private boolean validateDistrict() {
        try {
            // Needs at least one non-space character.
            if (districtField.getText().toString().trim().length() < 1) {
                districtError.setText(getString(R.string.err_msg_district));
                districtError.setVisibility(View.VISIBLE);
                focusView(districtField);
                return false;
            } else {
                districtError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Validating taluk
     * */
    private boolean validateTaluk() {
        try {
            // Needs at least one non-space character.
            if (talukField.getText().toString().trim().length() < 1) {
                talukError.setText(getString(R.string.err_msg_taluk));
                talukError.setVisibility(View.VISIBLE);
                focusView(talukField);
                return false;
            } else {
                talukError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Validating address
     * */
    private boolean validateAddress() {
        try {
            // Needs at least 25 characters after trimming. For example, 12 Main Road, Block B has
            // 21 characters and fails.
            if (addressField.getText().toString().trim().length() < 25) {
                addressError.setText(getString(R.string.err_msg_fulladdress));
                addressError.setVisibility(View.VISIBLE);
                focusView(addressField);
                return false;
            } else {
                addressError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Validating pincode
     * */
    private boolean validatePincode() {
        try {
            // Only non-empty text is required here. Moving focus at six characters is done
            // separately in the text watcher.
            if (pincodeField.getText().toString().trim().length() < 1) {
                pincodeError.setText(getString(R.string.err_msg_pin));
                pincodeError.setVisibility(View.VISIBLE);
                focusView(pincodeField);
                return false;
            } else {
                pincodeError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Fails while the role spinner still shows the hint. The failure appears as a non-cancelable
     * warning popup rather than an inline error, and both of its button actions are empty.
     */
    private boolean validateUserType() {
        try {
            if (selectedRole.equals(roleHint)) {
                PopupDialog.Builder builder = new PopupDialog.Builder(context);
                builder.setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.select_user_type)).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.yellowColor)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setNegativeAction(new DialogAction() {
                    @Override
                    public void onAction() {
                    }
                }).setPositiveAction(new DialogAction() {
                    @Override
                    public void onAction() {
                    }
                }).show();

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    private boolean validatePackage() {
        try {
            // Rejects an empty id and the literal text null, the same no-package marker that
            // onCreate tests on session values.
            if (selectedPackage.length() == 0 || selectedPackage.equals("") || selectedPackage.equals("null")) {
                PopupDialog.Builder builder = new PopupDialog.Builder(context);
                builder.setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.select_package)).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.yellowColor)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setNegativeAction(new DialogAction() {
                    @Override
                    public void onAction() {
                    }
                }).setPositiveAction(new DialogAction() {
                    @Override
                    public void onAction() {
                    }
                }).show();

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }


    /**
     * Validating email
     * */
    private boolean validateEmail() {
        try {
            String emailString = emailField.getText().toString().trim();
            // Empty text and text that fails the platform email pattern share one message.
            if (emailString.isEmpty() || !isValidEmail(emailString)) {
                emailError.setText(getString(R.string.err_v_msg_email));
                emailError.setVisibility(View.VISIBLE);
                focusView(emailField);
                return false;
            } else {
                emailError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * Static, so it needs no instance. TextUtils.isEmpty handles null and empty input before
     * Patterns.EMAIL_ADDRESS must match the whole string.
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void onResult(String resultCode, String message) {

        try {
            // The shared progress dialog is closed before any branch, so every reply ends the
            // wait, including a reply to a different pending request.
            hideProgress();

            // PK marks a package-list reply. The package spinner is then rebuilt from
            // AppCache.packageList.
            if (resultCode.equals("PK")) {
                populatePackageSpinner();
            } else if (resultCode.equals("SUCCESS")) {

                // SUCCESS shows the server's message in a green popup, then resets the form for
                // the next user.
                PopupDialog.Builder builder = new PopupDialog.Builder(context);
                builder.setHeaderColor(Color.parseColor(AppConstants.greenColor)).setTitle(getString(R.string.success)).setMessage(message).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.greenColor)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context,R.drawable.ic_success), IconVisibility.Visible).setNegativeAction(new DialogAction() {
                    @Override
                    public void onAction() {
                    }
                }).setPositiveAction(new DialogAction() {
                    @Override
                    public void onAction() {
                    }
                }).show();

                // Setting new adapters puts the spinners back on their hints. For an MDealer, the
                // dealer row is shown and the dealer list fetched again, which reopens the
                // progress dialog.
                populatePackageSpinner();
                populateRoleSpinner();
                if (session.getRole().equals("MDealer")) {
                    populateDseSpinner();
                    hideViewDse.setVisibility(View.VISIBLE);
                    requestDealers();
                }

                // Clearing a field fires its ErrorTextWatcher with empty text, which hides that
                // field's error. Taluk, district and state have no case in the watcher, so their
                // errors are not touched.
                outletNameField.setText("");
                firstNameField.setText("");
                numberField.setText("");
                addressField.setText("");
                pincodeField.setText("");
                emailField.setText("");
                talukField.setText("");
                districtField.setText("");
                stateField.setText("");

                // Hides the package row; a role selection or session check shows it again when
                // needed.
                hideViewPackage.setVisibility(View.GONE);


            } else if (resultCode.equals("DOWNUSER")) {
                // DOWNUSER rebuilds the dealer spinner from AppCache.dseList. DOWNUSER_NO changes
                // nothing beyond the progress dialog already closed above.
                populateDseSpinner();
            } else if (resultCode.equals("DOWNUSER_NO")) {
            } else if (resultCode.equals("FAILED")) {
                // FAILED shows the server message in red. ERROR and any unknown code use the
                // yellow warning style instead.
                PopupDialog.Builder builder = new PopupDialog.Builder(context);
                builder.setHeaderColor(Color.parseColor(AppConstants.redColor)).setTitle(getString(R.string.oops)).setMessage(message).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.redColor)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context,R.drawable.ic_failed), IconVisibility.Visible).setNegativeAction(new DialogAction() {
                    @Override
                    public void onAction() {
                    }
                }).setPositiveAction(new DialogAction() {
                    @Override
                    public void onAction() {
                    }
                }).show();
            } else if (resultCode.equals("ERROR")) {
                PopupDialog.Builder builder = new PopupDialog.Builder(context);
                builder.setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(getString(R.string.oops)).setMessage(message).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.yellowColor)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setNegativeAction(new DialogAction() {
                    @Override
                    public void onAction() {
                    }
                }).setPositiveAction(new DialogAction() {
                    @Override
                    public void onAction() {
                    }
                }).show();
            } else {
                PopupDialog.Builder builder = new PopupDialog.Builder(context);
                builder.setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(getString(R.string.oops)).setMessage(message).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.yellowColor)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setNegativeAction(new DialogAction() {
                    @Override
                    public void onAction() {
                    }
                }).setPositiveAction(new DialogAction() {
                    @Override
                    public void onAction() {
                    }
                }).show();
            }

        } catch (Exception e) {
            // Failures while handling a reply are sent to Crashlytics but not printed.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Checks connectivity first. When offline it shows a popup and starts no request, so no
     * progress dialog appears. When online it sends the token and format to the domain, version
     * value and package path, and the reply arrives in onResult.
     */
    private void requestPackages() {
        try {
            if (ServiceHolder.sessionManager.isConnected(context)) {
                progressDialog.setMessage(AppConstants.PleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<>();
                // Parameter names come from the session, so the keys are not fixed in this class.
                params.put(session.getParamApi(), session.getUserApiToken());
                params.put(session.getParamFormat(), session.getParamJsonFile());

                RoleListRequest.getInstance(context).
                        sendRequest(responseListener, ((session.getDomain()) + (session.getV5Value()) + session.getUserPackage()), params);
            } else {
                PopupDialog.Builder builder;
                builder = new PopupDialog.Builder(context);
                builder.setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.no_internet_connection)).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.yellowColor)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setNegativeAction(new DialogAction() {
                    @Override
                    public void onAction() {
                    }
                }).setPositiveAction(new DialogAction() {
                    @Override
                    public void onAction() {
                    }
                }).show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Called only after every check in onClick has passed; the arguments are the trimmed field
     * texts and the selected ids.
     */
    private void submitUser(String selectedUserTypeStr, String packageStr, String outletname, String username, String number, String address, String pincode, String email, String taluk, String district, String state) {
        try {
            if (ServiceHolder.sessionManager.isConnected(context)) {
                progressDialog.setMessage(AppConstants.PleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(session.getParamApi(), session.getUserApiToken());
                // The role sent is the id from AppCache.roleList or the fixed Vendor, never the
                // label shown in the spinner.
                params.put(session.getParamRole(), selectedUserTypeStr);
                params.put(session.getParamPackageId(), packageStr);
                params.put(session.getParamOutletName(), outletname);
                params.put(session.getParamName(), username);
                params.put(session.getParamMobile(), number);
                params.put(session.getParamAddress(), address);
                params.put(session.getParamPincode(), pincode);
                params.put(session.getParamEmailId(), email);
                // Taluk, district and state use AppConstants keys, while the other fields use
                // names supplied by the session.
                params.put(AppConstants.talukKey, taluk);
                params.put(AppConstants.DistrictKey, district);
                params.put(AppConstants.StateKey, state);

                // Example: an MDealer who left the dealer spinner on its hint has an empty
                // selectedDse, so no dealer key is sent. Other roles never send it.
                if (session.getRole().equals("MDealer")) {
                    if (selectedDse.length() > 0) {
                        params.put(AppConstants.DealerKey, selectedDse);
                    }
                }
                params.put(session.getParamFormat(), session.getParamJsonFile());

                // The reply is delivered to onResult, where SUCCESS resets the form.
                CreateUserRequest.getInstance(context).
                        sendRequest(responseListener, ((session.getDomain()) + (session.getV5Value()) + session.getUserCreate()), params);
            } else {
                PopupDialog.Builder builder;
                builder = new PopupDialog.Builder(context);
                builder.setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.no_internet_connection)).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.yellowColor)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setNegativeAction(new DialogAction() {
                    @Override
                    public void onAction() {
                    }
                }).setPositiveAction(new DialogAction() {
                    @Override
                    public void onAction() {
                    }
                }).show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing guard lets two requests started together, as for an MDealer on launch, share
     * one dialog without showing it twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Guarded so that a reply arriving after the dialog has already closed does nothing here.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Inner class so it can call the activity's validators. There is one instance per field, and
     * target tells afterTextChanged which field changed.
     */
    public class ErrorTextWatcher implements TextWatcher {

        public View target;

        public ErrorTextWatcher(View view) {
            target = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Switches on the view id. Fields with no case here, such as taluk, district and
                // state, are not checked while typing; their errors only change on submit.
                switch (target.getId()) {
                    case R.id.input_outletname:
                        // Non-empty text runs the full validator. Clearing the field hides its
                        // error instead of showing the empty-field message.
                        if (!getOutletNameField().getText().toString().trim().isEmpty()) {
                            checkOutletName();
                        } else {
                            getOutletNameError().setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_address:
                        if (!getAddressField().getText().toString().trim().isEmpty()) {
                            checkAddress();
                        } else {
                            getAddressError().setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_first:
                        if (!getFirstNameField().getText().toString().trim().isEmpty()) {
                            checkFirstName();
                        } else {
                            getFirstNameError().setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_number:
                        if (!getNumberField().getText().toString().trim().isEmpty()) {
                            checkNumber();
                        } else {
                            getNumberError().setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_pincode:
                        if (!getPincodeField().getText().toString().trim().isEmpty()) {
                            checkPincode();


                            // A complete six-digit pincode moves focus on to the email field
                            if (getPincodeField().getText().toString().trim().length() == 6) {
                                focusView(getEmailField());
                            } else {
                                // Shorter input focuses the pincode field again, and through
                                // focusView this also forces the keyboard visible.
                                focusView(getPincodeField());
                            }
                        } else {
                            getPincodeError().setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_email:
                        if (!getEmailField().getText().toString().trim().isEmpty()) {
                            checkEmail();
                        } else {
                            getEmailError().setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {e.printStackTrace();
                // An exception while checking is reported and the typed text stays as entered.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }


        // Inner-class methods that run the activity's validators
         boolean checkOutletName() {
            return validateOutletName();
        }

        boolean checkFirstName() {
            return validateFirstName();
        }

        boolean checkNumber() {
            return validateNumber();
        }

        boolean checkAddress() {
            return validateAddress();
        }

        boolean checkPincode() {
            return validatePincode();
        }

        boolean checkEmail() {
            return validateEmail();
        }

    }

    private void focusView(View view) {
        // requestFocus returns true only if the view took focus. In that case the window's input
        // mode switches to always visible, replacing the hidden mode set in onCreate.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void requestDealers() {
        try {
            // Unlike the other requests, connectivity is checked with the application context, not
            // the activity.
            if (ServiceHolder.sessionManager.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConstants.PleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(session.getParamApi(), session.getUserApiToken());

                // The role is sent as the lowercase text dealer, unlike the capitalised ids used
                // elsewhere. The reply is handled by the DOWNUSER branches of onResult.
                params.put(session.getParamRole(), "dealer");
                params.put(session.getParamFormat(), session.getParamJsonFile());

                DseListRequest.getInstance(context).
                        sendRequest(responseListener, ((session.getDomain()) + (session.getV5Value()) + session.getUserList()), params);
            } else {
                PopupDialog.Builder builder;
                builder = new PopupDialog.Builder(context);
                builder.setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.no_internet_connection)).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.yellowColor)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setNegativeAction(new DialogAction() {
                    @Override
                    public void onAction() {
                    }
                }).setPositiveAction(new DialogAction() {
                    @Override
                    public void onAction() {
                    }
                }).show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the display names with the hint at index 0, so display index p matches cache index p
     * - 1, the offset the package listener relies on. A null or empty cache leaves the current
     * adapter unchanged.
     */
    private void populatePackageSpinner() {
        try {
            if(context != null) {
                if(AppCache.packageList != null && AppCache.packageList.size() > 0) {
                    packageList = new ArrayList<String>();
                    packageList.add(0,packageHint);


                    int i;
                    // j always equals i + 1, which places each name just after the hint and the
                    // earlier names.
                    int j = 1;
                    for(i=0; i<AppCache.packageList.size(); i++) {
                        packageList.add(j,AppCache.packageList.get(i).getName());
                        j++;
                    }

                    // A new adapter each time, so the spinner returns to position 0, the hint.
                    ArrayAdapter<String> packageAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_single_choice, packageList);
                    packageAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    packageSpinner.setAdapter(packageAdapter);

                }
            }
        } catch (Exception e) {e.printStackTrace();}
    }


    /**
     * Same layout as the package list, but it shows each entry's key; the listener submits the
     * matching value.
     */
    private void populateDseSpinner() {
        try {
            if(context != null) {
                if(AppCache.dseList != null && AppCache.dseList.size() > 0) {
                    dseList = new ArrayList<String>();
                    dseList.add(0,dseHint);


                    int i;
                    int j = 1;
                    for(i=0; i<AppCache.dseList.size(); i++) {
                        dseList.add(j, AppCache.dseList.get(i).getKey());
                        j++;
                    }

                    ArrayAdapter<String> dseAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1, dseList);
                    dseAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    dseSpinner.setAdapter(dseAdapter);

                }
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Lists every cached label, including the BLANK placeholder's label. With cache BLANK, Dealer,
     * Vendor, the spinner shows the hint followed by three labels.
     */
    private void populateRoleSpinner() {
        try {
            if(context != null) {
                if(AppCache.roleList != null && AppCache.roleList.size() > 0) {
                    roleList = new ArrayList<String>();
                    roleList.add(0,roleHint);


                    int i;
                    int j = 1;
                    for(i=0; i<AppCache.roleList.size(); i++) {
                        roleList.add(j,AppCache.roleList.get(i).getLabel());
                        j++;
                    }

                    // The role listener matches labels, so these strings must stay identical to
                    // the getLabel values in AppCache.roleList.
                    ArrayAdapter<String> roleAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_single_choice, roleList);
                    roleAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    roleSpinner.setAdapter(roleAdapter);

                }
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    private EditText getOutletNameField() {
        return outletNameField;
    }

    private TextView getOutletNameError() {
        return outletNameError;
    }

    private EditText getFirstNameField() {
        return firstNameField;
    }

    private TextView getFirstNameError() {
        return firstNameError;
    }

    private EditText getNumberField() {
        return numberField;
    }

    private TextView getNumberError() {
        return numberError;
    }

    private EditText getAddressField() {
        return addressField;
    }

    private TextView getAddressError() {
        return addressError;
    }

    private EditText getPincodeField() {
        return pincodeField;
    }

    private TextView getPincodeError() {
        return pincodeError;
    }

    private EditText getEmailField() {
        return emailField;
    }

    private TextView getEmailError() {
        return emailError;
    }

    private String getRoleHint() {
        return roleHint;
    }

    private Spinner getRoleSpinner() {
        return roleSpinner;
    }

    private SessionStore getSession() {
        return session;
    }

    /**
     * Returns the value it stored; the spinner and role listeners ignore the result.
     */
    private String setSelectedPackage(String packageId) {
        selectedPackage = packageId;
        return selectedPackage;
    }

    /**
     * Returns the value it stored; the dealer listener ignores the result.
     */
    private String setSelectedDse(String dseId) {
        selectedDse = dseId;
        return selectedDse;
    }

    /**
     * Read by the role listener right after selectedUserType is assigned, to pick the matching
     * default package.
     */
    private String getSelectedUserType() {
        return selectedUserType;
    }

    private LinearLayout getHideViewPackage() {
        return hideViewPackage;
    }
}
