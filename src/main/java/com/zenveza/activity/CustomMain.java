/*
 * Runs the main signed-in screen. It shows a toolbar, a navigation drawer whose header carries the
 * user's details and menu entries, and a HomeFragment in the content area. onCreate sets up the
 * shared context, the session store and the progress dialog, then calls initViews. initViews
 * builds everything from SessionStore values and, when connected, sends account, profile and home
 * requests. This activity is handed to the account request as its RechargeCallback. onResult then
 * either rebuilds the views or swaps in a no-internet layout, and the noInternet flag records
 * which layout onBackPressed is dealing with.
 */
package com.zenveza.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import api.ApiCaller;
import api.HomeApiCaller;
import api.ProfileApiCaller;

import callbacks.RechargeCallback;

import com.zenveza.R;
import com.zenveza.language.ChangeLanguage;
import com.zenveza.plan.activity.PlanActivity;
import com.zenveza.usingupi.activity.AcceptPaymentAmtActivity;
import com.google.android.material.navigation.NavigationView;

import androidx.core.content.ContextCompat;

import app.core.AppConstants;
import app.core.LookupUtil;
import app.core.ServiceHolder;

import dialog.DialogAction;
import dialog.DialogStyle;
import dialog.IconVisibility;
import dialog.PopupDialog;

import app.home.HomeFragment;

import image.ImageLoader;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.prefs.SessionStore;

import androidx.appcompat.app.AppCompatDelegate;
import app.core.BaseActivity;
import androidx.appcompat.app.ActionBarDrawerToggle;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays three listener roles: clicks on drawer header entries, navigation menu selections, and
 * RechargeCallback results. responseListener points back at this same instance for the third role.
 */
public class CustomMain extends BaseActivity implements View.OnClickListener,
        NavigationView.OnNavigationItemSelectedListener, RechargeCallback {
    /**
     * Logged to Crashlytics as a breadcrumb just before each recorded exception, so reports show
     * which screen they came from.
     */
    public static final String                  TAG                = CustomMain.class.getSimpleName();
    /**
     * Static, so it is shared by every instance and survives recreation of the activity within the
     * process. It holds the millisecond time of the last back press and starts at 0. With 0, the
     * first press always shows the toast, because 0 + 2000 is far below the current time.
     */
    public static  long                       lastBackPressTime;
    public         ImageView                  profileImage       = null;
    public         DrawerLayout               drawerLayout       = null;
    public         TextView                   nameView           = null;
    public         TextView                   versionView        = null;
    public         TextView                   outletNameView     = null;
    public         TextView                   numberView         = null;
    public         TextView                   panelView          = null;
    /**
     * Set to this in onCreate. It serves as the Context for dialogs and intents, and is cast back
     * to Activity for transition animations.
     */
    public         Context                    context            = null;
    public         NavigationView             navigationView     = null;
    public         View                       headerView         = null;
    public         Toolbar                    toolbar            = null;
    /**
     * Created in onCreate before initViews runs. Every fetch reads its parameter keys, ids and URL
     * parts from it.
     */
    public         SessionStore               userSession        = null;
    public         LookupUtil                 lookupUtil         = null;
    /**
     * Same object as this. ApiCaller receives it so the account request can report back through
     * onResult.
     */
    public         RechargeCallback           responseListener   = null;
    /**
     * hideProgress dereferences it without a null check, so onCreate creates it before initViews
     * can start any request.
     */
    public         ProgressDialog             progressDialog     = null;
    /**
     * True only while onResult has replaced the content with the no-internet layout. onBackPressed
     * uses it to skip the drawer lookup.
     */
    public         boolean                    noInternet         = false;
    /**
     * The bundle onCreate received. It is non-null only when the activity is recreated from saved
     * state, and it gates the rebuilds in onRestart and onResume.
     */
    public         Bundle                     savedState         = null;
    /**
     * Set by initViews and cleared at the end of onResume, so that the onResume right after a
     * build does not build a second time.
     */
    public         boolean                    viewsJustBuilt     = false;

    static {
        // Runs once when the class loads, before any instance inflates views. It lets AppCompat
        // load vector drawables from resources process-wide.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Shows a title-less dialog with a transparent window background, so the offers layout's own
     * shape is what appears. The title comes from the session, and the body HTML from the session
     * is rendered in a WebView. Any exception, such as a missing view in the layout, is logged and
     * the dialog is simply not shown, because show is the last step.
     */
    public final void showOffersDialog() {
        try{
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.offers);

            TextView textView = (TextView) dialog.findViewById(R.id.title);
            textView.setText(userSession.getOffersTitle());
            WebView textContent = (WebView) dialog.findViewById(R.id.content);
            // An initial scale of 1 combined with a wide viewport lets the WebView zoom out as far
            // as it can. Wide offer HTML therefore starts fitted to the dialog width instead of
            // cropped.
            textContent.setInitialScale(1);
            textContent.getSettings().setUseWideViewPort(true);
            textContent.setScrollbarFadingEnabled(true);
            textContent.setVerticalScrollBarEnabled(true);
            textContent.setHorizontalScrollBarEnabled(true);
            // enable zoom
            textContent.getSettings().setBuiltInZoomControls(true);
            // load the offers HTML from the session
            String html = userSession.getOffersContent();
            // With a null base URL the page loads as about:blank, so relative links or image paths
            // inside the HTML have nothing to resolve against.
            textContent.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            dialog.show();
        }catch(Exception exception){
            // The log line is attached to the next Crashlytics report, tagging the recorded
            // exception with this class name.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.printStackTrace();
        }
    }

    /**
     * Posts the user id and session id to the account endpoint with responseListener as the
     * callback. The URL is the domain, then the version segment, then the endpoint path, joined
     * with nothing in between. When offline it shows a popup instead. Unlike the other two
     * fetches, it uses the application context for the connectivity check and for ApiCaller.
     */
    public void fetchAccountData() {

        try{
            if (ServiceHolder.sessionManager.isConnected(getApplicationContext())) {
                // Both the parameter names and their values come from the session, so changing a
                // key there changes what the server receives.
                Map<String, String>	map	=	new HashMap<String, String>();
                map.put(userSession.getUserIdKey(), userSession.getUserId());
                map.put(userSession.getSessionIdKey(), userSession.getSessionId());
                ApiCaller.getInstance(getApplicationContext()).request(responseListener, userSession.getDomain() + userSession.getV5Value() + userSession.getAccountEndpoint(),	map);
            } else {
                // Not cancelable, and both actions are empty. Either button only dismisses the
                // popup, and no retry is made.
                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.no_internet_connection)).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.yellowColor)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setNegativeAction(new DialogAction() {@Override
                public void onAction() {}}).setPositiveAction(new DialogAction() {@Override
                public void onAction() { }}).show();
            }}catch(Exception exception){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.printStackTrace();
        }

    }

    /**
     * Dismisses the progress dialog only if it is showing, so calling it when nothing is up does
     * nothing.
     */
    public final void hideProgress(){
        if(progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Rebuilds the whole screen, including a fresh content view and a new HomeFragment. onCreate
     * calls it, onRestart and onResume (unless the views were just built) call it again when saved
     * state exists, and an online result calls it when the no-internet layout is showing.
     */
    public void initViews(){

        // Set before the try so it stays set even when the build throws or the session check
        // finishes early. The following onResume then does not try again.
        viewsJustBuilt = true;
        try{
            // Set the content view
            setContentView(R.layout.activity_nav_main);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            // Left blank until the dashboard entry in onClick sets a title.
            toolbar.setTitle("");
            setSupportActionBar(toolbar);

                // These first lookups search the whole activity layout. Further down, nameView is
                // repointed to the name view inside the drawer header.
                nameView = (TextView) findViewById(R.id.name);
                nameView.setText(userSession.getFirstName() + " " + userSession.getLastName());
                numberView = (TextView) findViewById(R.id.no);
                numberView.setText(userSession.getUserName());

                // The check runs after the toolbar and first labels are set but before any request
                // is sent. For example, logged out and not OTP verified gives !(false || false) =
                // true, so the activity finishes and returns with no drawer or fragment built.
                // Either flag being true keeps the screen.
                if(!(userSession.isLoggedIn() || userSession.isOtpVerified())){
                    finish();
                    return;
                }

                // The stored providers JSON is parsed only when it is non-empty.
                if(userSession.getProvidersJson().length() > 0){
                    userSession.parseProviders(userSession.getProvidersJson());
                }

                // Sent before the drawer exists. An account result arriving later goes to
                // onResult, which may replace this whole layout.
                fetchAccountData();
                fetchProfileData();

                drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                // The toggle wires the toolbar's menu icon to the drawer. syncState makes the icon
                // match the drawer's current open or closed state.
                ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
                drawerLayout.setDrawerListener(toggle);
                toggle.syncState();

                navigationView = (NavigationView) findViewById(R.id.nav_view);
                // All menu entries live in this single header view. That is why clicks are
                // attached to its children here and handled in onClick, not through menu items.
                headerView = navigationView.getHeaderView(0);

                profileImage = (ImageView)headerView.findViewById(R.id.imageView);
                // The image is loaded only when the session holds a path. The domain and the path
                // are joined with nothing in between, so one of them must carry the separating
                // slash.
                if(userSession.getProfileImagePath().length() > 0){
                    ImageLoader.load(profileImage, userSession.getDomain() + userSession.getProfileImagePath(), null);
                }
                outletNameView = (TextView) headerView.findViewById(R.id.outletname);
                outletNameView.setText(userSession.getOutletName());
                nameView = (TextView) headerView.findViewById(R.id.name);
                nameView.setText(userSession.getFirstName() + " " + userSession.getLastName());
                versionView = (TextView) headerView.findViewById(R.id.version);
                versionView.setText(getResources().getString(R.string.version) + " 1.2");

                headerView.findViewById(R.id.my_profile).setOnClickListener(this);
                headerView.findViewById(R.id.my_dashboard).setOnClickListener(this);
                panelView = (TextView) headerView.findViewById(R.id.panel);
                String panel = "";
                // The three dealer roles get the panel entry, each with its own label and a click
                // listener. Vendor and every other role hide it and leave the label empty. For
                // example, "MDealer" shows the master panel label, while "mdealer" falls to the
                // last branch because equals is case-sensitive.
                if(userSession.getRole().equals("SDealer")){
                    headerView.findViewById(R.id.my_panel).setOnClickListener(this);
                    headerView.findViewById(R.id.my_panel).setVisibility(View.VISIBLE);
                    panel = getResources().getString(R.string.title_nav_super_panel);
                }else if(userSession.getRole().equals("MDealer")){
                    headerView.findViewById(R.id.my_panel).setOnClickListener(this);
                    headerView.findViewById(R.id.my_panel).setVisibility(View.VISIBLE);
                    panel = getResources().getString(R.string.title_nav_master_panel);
                }else if(userSession.getRole().equals("Dealer")){
                    headerView.findViewById(R.id.my_panel).setOnClickListener(this);
                    headerView.findViewById(R.id.my_panel).setVisibility(View.VISIBLE);
                    panel = getResources().getString(R.string.title_nav_dist_panel);
                }else if(userSession.getRole().equals("Vendor")){
                    headerView.findViewById(R.id.my_panel).setVisibility(View.GONE);
                }else{
                    headerView.findViewById(R.id.my_panel).setVisibility(View.GONE);
                }
                panelView.setText(panel);
                // Payment requests: shown when the session allows this user to request payment.
                headerView.findViewById(R.id.my_payment_request).setOnClickListener(this);
                // Only the exact string "true" shows the entry. Any other value, such as "True" or
                // an empty string, hides it, though its listener is still set.
                headerView.findViewById(R.id.my_payment_request).setVisibility(userSession.getRequestPaymentFlag().equals("true") ? View.VISIBLE : View.GONE);
                headerView.findViewById(R.id.my_kyc).setOnClickListener(this);
                headerView.findViewById(R.id.my_QRCode).setOnClickListener(this);
                headerView.findViewById(R.id.my_transactions).setOnClickListener(this);
                headerView.findViewById(R.id.my_accountreport).setOnClickListener(this);
                headerView.findViewById(R.id.my_traiffplans).setOnClickListener(this);
                headerView.findViewById(R.id.my_notification).setOnClickListener(this);
                headerView.findViewById(R.id.my_settings).setOnClickListener(this);
                headerView.findViewById(R.id.my_language).setOnClickListener(this);
                headerView.findViewById(R.id.my_change_password).setOnClickListener(this);
                headerView.findViewById(R.id.my_tollfree).setOnClickListener(this);
                headerView.findViewById(R.id.my_contactus).setOnClickListener(this);
                headerView.findViewById(R.id.my_about_us).setOnClickListener(this);
                headerView.findViewById(R.id.my_share_feedback).setOnClickListener(this);
                headerView.findViewById(R.id.my_term_cond).setOnClickListener(this);
                headerView.findViewById(R.id.my_logout).setOnClickListener(this);

                // Replaces whatever sits in rootLayout, so each rebuild installs a fresh
                // HomeFragment. commit throws once the activity has saved its state, and the outer
                // catch then logs it and skips the remaining steps.
                FragmentTransaction fTransaction =  this.getSupportFragmentManager().beginTransaction();
                fTransaction.replace(R.id.rootLayout, HomeFragment.newInstance());
                fTransaction.commit();

                // The toolbar QR button follows the same exact "true" rule as the payment request
                // entry.
                if(userSession.getQrCodeEnabled().equals("true")){
                    findViewById(R.id.qrcode).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.qrcode).setVisibility(View.GONE);
                }

                // These toolbar icons use their own listeners rather than onClick, with the same
                // slide-in transition as the drawer entries.
                findViewById(R.id.qrcode).setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Intent qrCodeIntent = new Intent(context, AcceptPaymentAmtActivity.class);
                        startActivity(qrCodeIntent);
                        ((Activity)context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                });

                findViewById(R.id.bell).setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Intent notificationsIntent = new Intent(context, NotificationsActivity.class);
                        startActivity(notificationsIntent);
                        ((Activity)context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                });


                // Runs after the HomeFragment transaction has been committed, as the last request
                // of the build.
                fetchHomeData();

                // Checked on every build, so the offers dialog appears again on each rebuild:
                // after restart, on resume with saved state, and when coming back online.
                if(userSession.getOffersEnabled().equals("true")){
                    showOffersDialog();
                }

        }catch(Exception exception){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.printStackTrace();
        }

    }

    /**
     * Sends the user id and session id to the home endpoint through HomeApiCaller. When offline it
     * shows the same dismiss-only popup as the account fetch.
     */
    public final void fetchHomeData() {
        try {
            if (ServiceHolder.sessionManager.isConnected(context)) {
                Map<String, String> map = new HashMap<String, String>();
                map.put(userSession.getUserIdKey(), userSession.getUserId());
                map.put(userSession.getSessionIdKey(), userSession.getSessionId());
                // No listener is passed, so unlike the account request, this one cannot call back
                // into onResult through this argument.
                HomeApiCaller.getInstance(context).request(null, userSession.getDomain() + userSession.getV5Value() + userSession.getHomeEndpoint(), map);

            } else {
                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.no_internet_connection)).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.yellowColor)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setNegativeAction(new DialogAction() {
                    @Override
                    public void onAction() {
                    }
                }).setPositiveAction(new DialogAction() {
                    @Override
                    public void onAction() {
                    }
                }).show();
            }
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.printStackTrace();
        }
    }
    /**
     * Sends only the session id, without the user id, to the profile endpoint, again with no
     * listener. When offline, each of the three fetches shows its own popup, so one offline
     * initViews can stack three identical dialogs.
     */
    public final void fetchProfileData() {
        try {
            if (ServiceHolder.sessionManager.isConnected(context)) {
                Map<String, String> map = new HashMap<String, String>();
                map.put(userSession.getSessionIdKey(), userSession.getSessionId());
                ProfileApiCaller.getInstance(context).request(null, userSession.getDomain() + userSession.getV5Value() + userSession.getProfileEndpoint(), map);
            } else {
                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.no_internet_connection)).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.yellowColor)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setNegativeAction(new DialogAction() {
                    @Override
                    public void onAction() {
                    }
                }).setPositiveAction(new DialogAction() {
                    @Override
                    public void onAction() {
                    }
                }).show();
            }
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.printStackTrace();
        }
    }

    /**
     * Returns true so the menu item is shown as selected. It returns false only when finding or
     * closing the drawer throws, as when the no-internet layout is up and has no drawer_layout.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Close the drawer on any navigation item click
        try{
            item.getItemId();
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }catch(Exception exception){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Leaving takes two presses within 2000 ms. The first shows the exit toast and records the
     * time; a second press before the window ends goes to the default back handling. For example,
     * presses at 10000 and 11500 exit because 10000 + 2000 > 11500. A second press at 12500 only
     * shows the toast again and starts a new window.
     */
    @Override
    public void onBackPressed() {

        try{
            // The drawer is only checked while the normal layout is showing. Once
            // onResult swaps in the no-internet layout, only the exit timing
            // applies.
            if(!noInternet){
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                // An open drawer absorbs the press and returns before the timestamp is touched, so
                // closing the drawer never counts as the first of the two presses.
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                    return;
                }

                if (lastBackPressTime + 2000 > System.currentTimeMillis()){
                    super.onBackPressed();
                }
                else{

                    Toast.makeText(context, getString(R.string.exit), Toast.LENGTH_LONG).show();

                }
                // Updated after either outcome, including the one that exits. Because the field is
                // static, a newly created instance inherits this value.
                lastBackPressTime = System.currentTimeMillis();
            }else{
                // Same timing rule without the drawer check, since the no-internet layout has no
                // drawer.
                if (lastBackPressTime + 2000 > System.currentTimeMillis()){
                    super.onBackPressed();
                }
                else{

                    Toast.makeText(context, getString(R.string.exit), Toast.LENGTH_LONG).show();

                }
                lastBackPressTime = System.currentTimeMillis();
            }
        }catch(Exception exception){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.printStackTrace();
        }

    }

    /**
     * Routes drawer header clicks by view id. Each case runs in its own try, so a launch that
     * throws is logged and the drawer still closes afterwards. Ids with no case fall through the
     * switch and only close the drawer.
     */
    @Override
    public void onClick(View view) {

        try{


            // Switching on R.id values compiles only where those ids are constants, as they are in
            // an application module.
            switch (view.getId()) {

                case R.id.my_profile: {
                    try {
						Intent myProfileIntent = new Intent(context, MainProfileActivity.class);
						startActivity(myProfileIntent);
						((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
					} catch (Exception exception) {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                }
                break;
                // Sets the toolbar title and swaps in a fresh HomeFragment, using the same replace
                // that initViews performs.
                case R.id.my_dashboard: {
                    try {
                        toolbar.setTitle(getResources().getString(R.string.app_recharge));
                        FragmentTransaction fTransaction =  getSupportFragmentManager().beginTransaction();
                        fTransaction.replace(R.id.rootLayout, HomeFragment.newInstance());
                        fTransaction.commit();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                }
                break;
                // Reachable only for the three dealer roles, because initViews hides this entry
                // and sets no listener for any other role.
                case R.id.my_panel: {
                    try {
						Intent myPanelIntent = new Intent(context, PanelActivity.class);
						startActivity(myPanelIntent);
						((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
					} catch (Exception exception) {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                }
                break;
                case R.id.my_payment_request: {
                    try {
                        startActivity(new Intent(context, PaymentRequestActivity.class));
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                }
                break;
                case R.id.my_accountreport: {
                    try {
                        Intent myReportIntent = new Intent(context, TodayReportActivity.class);
                        startActivity(myReportIntent);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                }
                break;
                case R.id.my_transactions: {
                    try {
                        Intent myTransactionsIntent = new Intent(context, ReportsActivity.class);
                        startActivity(myTransactionsIntent);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                }
                break;
				// Opens the plans screen for all plan types. The operator, number type and offer
				// extras are passed as empty strings rather than left out, so the receiver reads
				// "" instead of null. It uses a different enter animation from the other entries.
				case R.id.my_traiffplans: {
					try{
						Intent intent = new Intent(context, PlanActivity.class);
						intent.putExtra(AppConstants.typeKey, AppConstants.AllType);
						intent.putExtra(AppConstants.SimpleRofferKey, "");
						intent.putExtra(AppConstants.opCodeKey, "");
                        intent.putExtra(AppConstants.opNameKey, "");
                        intent.putExtra(AppConstants.InputNumberType, "");
						((Activity) context).startActivity(intent);
						((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
					}catch(Exception exception){
						exception.printStackTrace();
						FirebaseCrashlytics.getInstance().recordException(exception);
					}
				}
				break;
                case R.id.my_kyc: {
                    try {
                        Intent myKycIntent = new Intent(context, KycActivity.class);
                        startActivity(myKycIntent);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                }
                break;
                case R.id.my_notification: {
                    try {
						Intent myNotificationsIntent = new Intent(context, NotificationsActivity.class);
						startActivity(myNotificationsIntent);
						((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
					} catch (Exception exception) {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                }
                break;
                case R.id.my_QRCode: {
                    try {
                        Intent myQRCode = new Intent(context, QRCodeActivity.class);
                        startActivity(myQRCode);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                }
                break;
                case R.id.my_tollfree: {
                    try {
                        Intent tollfreeintent = new Intent(context, DthTollfreeActivity.class);
                        startActivity(tollfreeintent);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                }
                break;
                case R.id.my_change_password: {
                    try {
                        Intent changepasswordintent = new Intent(context, ChangePasswordActivity.class);
                        startActivity(changepasswordintent);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                }
                break;
                // This activity finishes right after starting Settings, so it is not left on the
                // back stack beneath it.
                case R.id.my_settings: {
                    try {
                        Intent settingsIntent = new Intent(context, SettingsActivity.class);
                        startActivity(settingsIntent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                }
                break;
                // ChangeLanguage reopens CustomMain when it closes, so this one finishes like
                // Settings.
                case R.id.my_language: {
                    try {
                        Intent languageIntent = new Intent(context, ChangeLanguage.class);
                        startActivity(languageIntent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                }
                break;
                case R.id.my_contactus: {
                    try {
                        Intent contactusintent = new Intent(context, ContactUsActivity.class);
                        startActivity(contactusintent);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                }
                break;
                case R.id.my_about_us: {
                    try {
                        Intent aboutusintent = new Intent(context, AboutUsActivity.class);
                        startActivity(aboutusintent);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                }
                break;
                case R.id.my_share_feedback: {
                    try {
                        Intent feedbackintent = new Intent(context, FeedbackActivity.class);
                        startActivity(feedbackintent);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                }
                break;
                // Records the logout through saveLogin, then finishes this activity without
                // starting any other screen.
                case R.id.my_logout: {
                    try {
                        userSession.saveLogin(AppConstants.LogoutAction,AppConstants.SuccessCode,AppConstants.SuccessCode);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                }
                break;
                // Shows a fixed toast whose text is not taken from string resources; no screen is
                // opened.
                case R.id.my_term_cond: {
                    try {
                        Toast.makeText(context, "terms & cond", Toast.LENGTH_LONG).show();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                }
                break;



            }
            // Runs after every case, including the ones that finished the activity. The field is
            // looked up again first, because initViews or onResult may have replaced the content
            // view since it was last set.
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerLayout.closeDrawer(GravityCompat.START);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when this window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // The fields from here down must be set before initViews. It reads context and
        // userSession, the account fetch passes responseListener, and hideProgress needs
        // progressDialog by the time any result arrives.
        savedState = savedInstanceState;
        context = this;
        // Publishes this activity through a static field so other classes can reach it. Each new
        // instance overwrites the previous one.
        AppConstants.appContext = this;
        responseListener = this;
        userSession = new SessionStore(getApplicationContext());
        lookupUtil = new LookupUtil(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        initViews();
    }

    /**
     * Only defers to the superclass and adds nothing, so the bundle a later onCreate receives
     * carries only the framework's own state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * A type of "OP" is treated as online, and any other type takes the offline branch. Both
     * branches dismiss the progress dialog first.
     */
    @Override
    public void onResult(String type,String message) {
        try {
            hideProgress();
            // For example, "OP" while the normal layout is up finds drawer_layout, so nothing is
            // rebuilt and only the flags reset. "OP" after the no-internet layout finds no
            // drawer_layout and calls initViews.
            if(type.equals("OP")){
                // Back online after the no-internet layout: the drawer and toolbar are built again.
                if(findViewById(R.id.drawer_layout) == null){
                    initViews();
                }
                noInternet = false;
                // Cleared only in the online branch; an offline result leaves it as it was.
                AppConstants.isRefreshing = false;
            }else{
                // Replaces the entire content view. The drawer and toolbar are gone until
                // initViews runs again, as it does on the next online result.
                setContentView(R.layout.activity_nointernet);
                // From here, onBackPressed skips the drawer lookup until an online result clears
                // this flag.
                noInternet = true;
                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.yellowColor)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.no_internet_connection)).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.greyColor)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.yellowColor)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp),IconVisibility.Visible).setNegativeAction(new DialogAction() {
                    @Override
                    public void onAction() {
                    }
                }).setPositiveAction(new DialogAction() {
                    @Override
                    public void onAction() {
                    }
                }).show();
            }
        }catch(Exception exception){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.printStackTrace();
        }
    }

    /**
     * savedState is the bundle from this instance's onCreate and never changes afterward. So an
     * instance created from saved state rebuilds on every restart, and one created fresh never
     * does here.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if(savedState != null)
            initViews();
    }

    /**
     * Same saved-state rule as onRestart, but views that onCreate or onRestart have just built
     * are not built a second time.
     */
    @Override
    public void onResume() {
        super.onResume();
        // For example, an instance created from saved state builds in onCreate and sets the flag,
        // so its first onResume skips the build and clears the flag. A later pause and resume with
        // no restart then rebuilds, since the flag is false by then.
        if(savedState != null && !viewsJustBuilt)
            initViews();
        // Cleared after the check, so the skip applies to exactly one onResume.
        viewsJustBuilt = false;
    }
}
