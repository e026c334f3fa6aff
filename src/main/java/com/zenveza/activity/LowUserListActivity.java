/*
 * Shows a list of users with low balances for one role, which is read from the launching intent,
 * and lets the user search that role by username. Both fetchUsers and searchUsers post form
 * parameters through a request singleton, with this activity as the RechargeCallback. Each answer
 * comes back through onResult, which closes the progress dialog and the refresh spinner, then
 * builds the list or shows a popup. onCreate must run before anything else, because it creates the
 * progress dialog, the session store and the views the other methods use. When the list is built,
 * typing in the search field filters the adapter locally.
 */
package com.zenveza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenveza.R;

import app.api.BalanceAlertRequest;
import app.api.UserListRequest;

import adapter.UserAdapter;

import app.prefs.SessionStore;

import app.core.AppConstants;
import app.core.ServiceHolder;

import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;

import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;

import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;

import callbacks.RechargeCallback;

import cache.AppCache;

import androidx.core.content.ContextCompat;

import dialog.DialogAction;
import dialog.DialogStyle;
import dialog.IconVisibility;
import dialog.PopupDialog;

import app.core.BaseActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Acts as its own click listener for the search controls and as its own RechargeCallback, so
 * network results come back into onResult.
 */
public class LowUserListActivity extends BaseActivity implements View.OnClickListener, RechargeCallback {
    public static final String TAG = LowUserListActivity.class.getSimpleName();
    public Toolbar toolbar;
    /**
     * Wallet mode used to choose the title. It defaults to "M" and is replaced by an intent extra
     * when one is given; "D" selects the DMR wallet name.
     */
    public String UserMode = "M";
    public Context context;
    public ProgressDialog progressDialog;
    public SwipeRefreshLayout swipeRefreshLayout;
    public AlphaInAnimationAdapter listAdapter;
    public UserAdapter userAdapter;
    public EditText searchField;
    /**
     * Role sent with every request and used to choose the title. It defaults to "Vendor" unless
     * the intent supplies one.
     */
    public String usertype = "Vendor";
    public CoordinatorLayout coordinatorLayout;
    /**
     * Callback handed to the request singletons. onCreate sets it to this activity.
     */
    public RechargeCallback responseListener;
    public SessionStore sessionStore;
    public String searchQuery = "";
    public LinearLayout searchBar;
    public EditText userNameField;

    static {
        // Runs once when the class loads and turns on AppCompat's support for vector drawables
        // from resources across the process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Only dismisses when the dialog is showing, so onResult can call it for every result,
     * including requests that never showed the dialog.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Checks connectivity, optionally shows the progress dialog, then posts the low-balance list
     * request. The answer arrives later in onResult, not as a return value.
     */
    public final void fetchUsers(String limit, String offset, boolean isLoad) {
        try {
            if (ServiceHolder.sessionManager.isConnected(getApplicationContext())) {
                // isLoad decides only whether the blocking dialog appears. A pull-to-refresh
                // already has its own spinner.
                if (isLoad) {
                    progressDialog.setMessage(getResources().getString(R.string.please_wait));
                    showProgress();
                }
                Map<String, String> params = new HashMap<String, String>();
                // Parameter keys and values both come from the session store. The API token is
                // sent under the store's API key.
                params.put(sessionStore.getParamApi(), sessionStore.getUserApiToken());
                params.put(sessionStore.getParamRole(), usertype);

                params.put(sessionStore.getParamFormat(), sessionStore.getParamJsonFile());
                // The URL is the domain, then the V5 segment, then the low-balance path, all taken
                // from the session store.
                UserListRequest.getInstance(getApplicationContext()).fetch(responseListener, sessionStore.getDomain() + sessionStore.getV5Value()
                        + sessionStore.getUserLowBalance(), params);
            } else {
                // Offline, the pull-to-refresh spinner is stopped here, because no onResult call
                // will come to stop it.
                swipeRefreshLayout.setRefreshing(false);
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
                        })
                        .setNegativeAction(new DialogAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .show();
            }

        } catch (Exception e) {
            // Each exception here is logged to Crashlytics with the class tag and then printed, so
            // the screen stays open.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same flow as fetchUsers, but it posts to the user-search path through BalanceAlertRequest
     * and adds the typed query under the store's input key. Results reach onResult the same way.
     */
    public final void searchUsers(String query, String offset, boolean isLoad) {
        try {
            if (ServiceHolder.sessionManager.isConnected(getApplicationContext())) {
                if (isLoad) {
                    progressDialog.setMessage(getResources().getString(R.string.please_wait));
                    showProgress();
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put(sessionStore.getParamApi(), sessionStore.getUserApiToken());
                params.put(sessionStore.getParamRole(), usertype);
                params.put(sessionStore.getParamInput(), query);
                params.put(sessionStore.getParamFormat(), sessionStore.getParamJsonFile());
                BalanceAlertRequest.getInstance(getApplicationContext()).fetch(responseListener, sessionStore.getDomain() + sessionStore.getV5Value()
                        + sessionStore.getUserSearch(), params);
            } else {
                // Unlike fetchUsers, the offline branch here leaves the swipe spinner untouched
                // and only shows the popup.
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
                        })
                        .setNegativeAction(new DialogAction() {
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
     * Called from onResult when users were found. It builds a new adapter over AppCache.userList
     * as that list stands at this moment and installs it on the sticky-header list view.
     */
    public void setupList() {
        try {
            StickyListHeadersListView stickyList = (StickyListHeadersListView) findViewById(R.id.activity_stickylistheaders_listview);
            // Setting this flag makes later fetches from onCreate-style calls and onRestart, which
            // pass isNetworkAvailable as isLoad, show the progress dialog.
            AppConstants.isNetworkAvailable = true;
            userAdapter = new UserAdapter(this, AppCache.userList, null);
            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                }
            });
            searchField = (EditText) findViewById(R.id.search_field);
            // A watcher is attached each time setupList runs. Each watcher filters the adapter
            // that is current when it was created.
            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    // Lowercases the text with the device locale before filtering. For example,
                    // typing "RaJ" filters with "raj".
                    userAdapter.filter(LowUserListActivity.this.searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }
            });

            // AlphaInAnimationAdapter wraps the user adapter and StickyListHeadersAdapterDecorator wraps that. The
            // sticky-header adapter is the one set on the list view.
            listAdapter = new AlphaInAnimationAdapter(userAdapter);
            StickyListHeadersAdapterDecorator stickyHeaderAdapter = new StickyListHeadersAdapterDecorator(listAdapter);
            stickyHeaderAdapter.setListViewWrapper(new StickyListHeadersListViewWrapper(stickyList));
            // Both adapters wait 500 ms before their first item animations start, so the first
            // rows fade in after the list appears.
            listAdapter.getViewAnimator().setInitialDelayMillis(500);
            stickyHeaderAdapter.getViewAnimator().setInitialDelayMillis(500);
            // Only the outermost decorator is set on the list. The alpha adapter and the user
            // adapter are reached through it.
            stickyList.setAdapter(stickyHeaderAdapter);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Guarded so that a second request started while the dialog is up does not call show again.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Returns true only when the username field holds at least one non-space character. It shows a
     * warning popup and returns false otherwise, and also returns false if an exception occurs.
     */
    public final boolean validateInput() {
        try {
            // The text is trimmed first, so a field holding only spaces, such as "   ", fails this
            // check.
            if (!(userNameField.getText().toString().trim().length() >= 1)) {

                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.username_name))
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
                        })
                        .show();
                return false;
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        try {
            // Sends each search control to its action by view id. Ids not listed here do nothing.
            int viewId = v.getId();
            if (viewId == R.id.search_btn) {
                searchBar.setVisibility(View.VISIBLE);
            } else if (viewId == R.id.search_x) {
                // Closing the bar also hides the keyboard. That step has its own try, so a
                // keyboard failure still lets the field be cleared below.
                searchBar.setVisibility(View.GONE);
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Clearing the field fires the text watcher, which filters the adapter again with
                // an empty string.
                searchField.setText("");
            } else if (viewId == R.id.search) {
                try {
                    if (validateInput()) {
                        // The trimmed username is searched and the field is then emptied. The
                        // keyboard below is hidden whether or not validation passed.
                        searchUsers(userNameField.getText().toString().trim(), null, true);
                        userNameField.setText("");
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though the layout holds text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_user);
        context = this;
        // Must be set before the first fetchUsers call below, because that call passes this field
        // as the result callback.
        responseListener = this;
        sessionStore = new SessionStore(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.swipe_orange,
                R.color.swipe_green,
                R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The extras' key names come from the session store's role and title parameters,
                // the same keys used in requests.
                usertype = (String) extras.get(sessionStore.getParamRole());
                UserMode = (String) extras.get(sessionStore.getParamTitle());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Chooses the title from role and mode. For example, "Member" with "D" gives the DMR
        // wallet name, the member low-balance suffix and the list suffix. "Dealer" and "MDealer"
        // ignore the mode, and any other role gets the generic user-list title.
        if (usertype.equals("Vendor") && UserMode.equals("M")) {
            toolbar.setTitle(sessionStore.getMainWallet()
                    + AppConstants.LowBalRetSuffix + AppConstants.ListSuffix);
        } else if (usertype.equals("Vendor") && UserMode.equals("D")) {
            toolbar.setTitle(sessionStore.getDmrWallet()
                    + AppConstants.LowBalRetSuffix + AppConstants.ListSuffix);
        } else if (usertype.equals("Member") && UserMode.equals("M")) {
            toolbar.setTitle(sessionStore.getMainWallet()
                    + AppConstants.LowBalMemberSuffix + AppConstants.ListSuffix);
        } else if (usertype.equals("Member") && UserMode.equals("D")) {
            toolbar.setTitle(sessionStore.getDmrWallet()
                    + AppConstants.LowBalMemberSuffix + AppConstants.ListSuffix);
        } else if (usertype.equals("Dealer")) {
            toolbar.setTitle(AppConstants.LowBalancePrefix + sessionStore.getDistributorName() + AppConstants.ListSuffix);
        } else if (usertype.equals("MDealer")) {
            toolbar.setTitle(AppConstants.LowBalancePrefix + sessionStore.getMdName() + AppConstants.ListSuffix);
        } else {
            toolbar.setTitle(AppConstants.LowBalancePrefix + getResources().getString(R.string.user_list_V));
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow behaves like the system back button.
                onBackPressed();
            }
        });

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);
        // The dialog is created here, before any fetch, because showProgress and hideProgress use
        // it without a null check.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // First load. Whether the dialog shows depends on the shared isNetworkAvailable flag as it
        // stands when the screen opens.
        fetchUsers(AppConstants.DefaultLimitText, AppConstants.ZeroText,
                AppConstants.isNetworkAvailable);
        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull-to-refresh reloads the list, passing AppConstants.isLoggedIn as the
                    // flag that decides whether the dialog also shows.
                    fetchUsers(AppConstants.DefaultLimitText, AppConstants.ZeroText,
                            AppConstants.isLoggedIn);

                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // The username field and the search button are wired last. Their clicks need no view that
        // is set up before this point.
        userNameField = (EditText) findViewById(R.id.user_name);
        findViewById(R.id.search).setOnClickListener(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        try {
            // Reloads the list each time the activity comes back from being stopped, so balances
            // changed elsewhere show up.
            fetchUsers(AppConstants.DefaultLimitText, AppConstants.ZeroText,
                    AppConstants.isNetworkAvailable);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Single entry point for both request types. The progress dialog and the refresh spinner are
     * cleared first for every result code, then "USER" rebuilds the list and "NOUSER" leaves the
     * screen as it is.
     */
    @Override
    public void onResult(String result, String Msg) {
        try {
            hideProgress();
            swipeRefreshLayout.setRefreshing(false);
            // Any code other than "USER" and "NOUSER" shows a popup with the server message. The
            // "ELSE", "ERROR" and fallback branches build identical dialogs.
            if (result.equals("USER")) {
                setupList();
            } else if (result.equals("NOUSER")) {
                // no users: nothing to show
            } else if (result.equals("ELSE")) {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(Msg)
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
                        })
                        .show();
            } else if (result.equals("ERROR")) {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(Msg)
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
                        })
                        .show();
            } else {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(Msg)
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
                        })
                        .show();
            }
        } catch (Exception e) {
            // Any failure while handling a result, such as a null result code, is logged to
            // Crashlytics here. The dialog and spinner may already have been cleared.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }


    }
}
